/*
 * Recovers payments whose result the app did not receive by polling the server and marking
 * confirmed orders as reported. Orders enter a map keyed by order ID either through addOrder,
 * which OrderDbHelper calls when it saves an order, or through replacementOrder, which loads the
 * database rows still awaiting payment. Adding orders schedules a main-thread poll 10 seconds
 * later, and it repeats every 20 seconds while the map is non-empty. A poll sends all pending IDs
 * in one signed request. A paid result fires the analytics and plugin payment callbacks, updates
 * the database and calls reportComplete, which marks the order on the server and sets both report
 * flags.
 */
package com.dorrivan.integrate.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.plugin.PluginPayParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  掉单补发
 */
public class OrderStatusInquiry {
    private final int MAX_COUNT = 10; //最多询10次
    private final String appId;
    private final String appKey;
    private static OrderStatusInquiry mInstance;
    /**
     * Orders still being polled. Keying by order ID means that re-adding an order replaces its
     * entry rather than duplicating it.
     */
    private HashMap<String, OrderModel> ordersMap = new HashMap<>();
    private final Handler handler;
    private final Runnable taskRunnable;
    private boolean isRunning;
    private boolean isEnabled;//广投sdk参数是否设置

    public static OrderStatusInquiry getInstance() {
        if (mInstance == null) {
            mInstance = new OrderStatusInquiry();
        }
        return mInstance;
    }

    private OrderStatusInquiry() {
        appId = SDKDYB.getInstance().getSDKParams().getValue("appId");
        // The logKey value is appended to each signing string before hashing.
        appKey = SDKDYB.getInstance().getSDKParams().getValue("logKey");
        // 判断是否投放广告
        String ylAccessToken = SDKDYB.getInstance().getSDKParams().getValue("ylAccessToken");
        isEnabled = !TextUtils.isEmpty(ylAccessToken);
        // The main looper runs every poll, and each poll's changes to ordersMap, on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        taskRunnable = new Runnable() {
            @Override
            public void run() {
                // An empty map ends the loop, because nothing is reposted.
                if (ordersMap.size() == 0) {
                    LogUtil.i("ordersMap is empty!!");
                    return;
                }
                queryOrdersStatus();
                handler.postDelayed(taskRunnable, 20000);  // 20秒后再次查询
            }
        };
    }

    //启动轮训
    private void startTask() {
        // Removing any pending run first means each call restarts the 10-second delay. It also
        // leaves isRunning false, so the check below passes whenever orders exist.
        stopTask();
        if (!isRunning && handler != null && taskRunnable != null && ordersMap.size() > 0) {
            handler.postDelayed(taskRunnable, 10000);
            isRunning = true;
        }
    }

    //关闭轮训
    private void stopTask() {
        if (handler != null && taskRunnable != null) {
            handler.removeCallbacks(taskRunnable);
            isRunning = false;
        }
    }

    //添加缓存
    public void addOrder(OrderModel order) {
        if (!isEnabled) {
            LogUtil.i("ad params undefine");
            return;
        }
        ordersMap.put(order.getOrderId(), order);
        startTask();
    }

    //补发丢失的支付回调和未上报日志的订单
    public void replacementOrder() {
        if (!isEnabled) {
            LogUtil.i("ad params undefine");
            return;
        }
        replacementUnreportedOrder();
        // Unreported orders are resent first, then unpaid rows join the map, replacing any entry
        // with the same ID.
        List<OrderModel> waitingPaidOrders = OrderDbHelper.getInstance().getWaitingPaidOrders();
        LogUtil.i("unknown status order quantity: " + waitingPaidOrders.size());
        if (waitingPaidOrders.size() > 0) {
            for (OrderModel order : waitingPaidOrders) {
                ordersMap.put(order.getOrderId(), order);
            }
            startTask();
        }
    }

    //查询未上报的
    public void replacementUnreportedOrder() {
        if (!isEnabled) {
            LogUtil.i("ad params undefine");
            return;
        }
        List<OrderModel> waitingPaidOrders = OrderDbHelper.getInstance().getUnreportedOrders();
        LogUtil.i("unreported order quantity: " + waitingPaidOrders.size());
        for (OrderModel order : waitingPaidOrders) {
            // Each resend is asynchronous, and the database row changes only when the server
            // answers 200.
            reportComplete(order.getOrderId());
        }
    }
    
    private void queryOrdersStatus() {
        StringBuilder orderIds = new StringBuilder();
        HashMap<String, OrderModel> tempMap = new HashMap<>();
        for (String orderId : ordersMap.keySet()) {
            OrderModel order = ordersMap.get(orderId);
            int count = order.getQueryCount();
            count++;
            // Example: an order at count 9 moves to 10 and is queried. One at 10 would reach 11,
            // so it stays out of tempMap and is dropped from polling for good.
            if (count <= MAX_COUNT) {
                orderIds.append(orderId);
                orderIds.append(",");
                order.setQueryCount(count);
                tempMap.put(orderId, order);
            }
        }
        // Rebuilding the map from tempMap is what removes the exhausted orders.
        ordersMap.clear();
        ordersMap.putAll(tempMap);
        // When every order has used up its queries, polling stops.
        if (orderIds.length() == 0) {
            stopTask();
            LogUtil.i("orders id is empty!!");
            return;
        }

        // 将最后一个订单号连接符删除
        // Drops the trailing comma, e.g. "a,b," becomes "a,b".
        orderIds.deleteCharAt(orderIds.length() - 1);

        String logUrl = HttpUrl.getInstance().getUrl();
        StringBuffer urlSb = new StringBuffer(logUrl);
        urlSb.append("minigame/getOrderStatus");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);
        // The time is in whole seconds since the epoch.
        params.put("time", System.currentTimeMillis()/1000);
        params.put("transactionIds", orderIds.toString());

        // The signing string is appId=A&time=T&transactionIds=a,b followed directly by appKey,
        // hashed with MD5. Its values are the same ones sent in params.
        StringBuffer md5Str = new StringBuffer();
        md5Str.append("appId=" + params.get("appId"));
        md5Str.append("&time=" + params.get("time"));
        md5Str.append("&transactionIds=" + params.get("transactionIds"));
        md5Str.append(appKey);
        params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

        //查询订单支付状态
        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
            }

            @Override
            public void onComplete(String response, Object custom) {
                LogUtil.i("order payment response：" + response);
                // A parse error stops handling the remaining entries, but entries already handled
                // keep their effects.
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.optInt("code");
                    JSONArray datas = jsonObj.optJSONArray("data");
                    if (code == 200 && datas != null) {
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject obj = datas.getJSONObject(i);
                            // The money value is multiplied by 100 and truncated, so 6.0 gives
                            // 600.
                            int price = (int) (obj.optDouble("money") * 100);
                            String orderId = obj.optString("transationId");
                            if (obj.optInt("status") == 1) {
                                // An order the server already marks as reported skips the
                                // callbacks and stays in the map until its count runs out.
                                if (!obj.optBoolean("isReport")) {
                                    LogUtil.i("order pay Success: " + orderId + "_" + price);
                                    GravityEngineHelper.getInstance().payGravity(price, orderId);
                                    PluginManager.getInstance().onPaySucess(new PluginPayParams(orderId, obj.optString("money")));
                                    // This stores the order as paid, with the ad report done and
                                    // the log report pending. getUnreportedOrders finds that state
                                    // if the reportComplete call below never succeeds.
                                    OrderDbHelper.getInstance().updateOrderStatus(orderId,false,true, 1);//支付回调成功
                                    ordersMap.remove(orderId);
                                    reportComplete(orderId);
                                }
                            }
                            // Status 4 is stored as the payment status with both flags cleared,
                            // which keeps the row out of both database queries.
                            if (obj.optInt("status") == 4) {
                                ordersMap.remove(orderId);
                                OrderDbHelper.getInstance().updateOrderStatus(orderId,false,false, 4);
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    //支付通知分发接口
    private void reportComplete(final String orderId) {
        String logUrl = HttpUrl.getInstance().getUrl();
        StringBuffer urlSb = new StringBuffer(logUrl);
        urlSb.append("minigame/markOrder");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", appId);
        params.put("time", System.currentTimeMillis() / 1000);
        // The user ID is read when the request is sent.
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("transactionIds", orderId);

        // Unlike the poll, this signature adds &userId after transactionIds, for example
        // appId=A&time=T&transactionIds=X&userId=U followed by appKey.
        StringBuffer md5Str = new StringBuffer();
        md5Str.append("appId=" + params.get("appId"));
        md5Str.append("&time=" + params.get("time"));
        md5Str.append("&transactionIds=" + params.get("transactionIds"));
        md5Str.append("&userId=" + params.get("userId"));
        md5Str.append(appKey);
        params.put("sign", CryptogramUtil.encryptMD5(md5Str.toString()));

        //标记订单已上报
        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
            }

            @Override
            public void onComplete(String response, Object custom) {
                LogUtil.i("order report complete：" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.optInt("code");
                    // Only a 200 reply moves the row to (true, true, 1), taking it out of
                    // getUnreportedOrders.
                    if (code == 200) {
                        ordersMap.remove(orderId);
                        OrderDbHelper.getInstance().updateOrderStatus(orderId,true,true, 1);//上报成功
                    }
                } catch (Exception e) {

                }
            }
        });
    }
}
