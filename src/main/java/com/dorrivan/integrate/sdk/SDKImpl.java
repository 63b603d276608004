/*
 * Bridges the game's integration layer to the UC game SDK. initSDK stores the activity, reads the
 * game id, orientation and data-submission switch from the config, registers one event receiver
 * and starts the SDK. Login, pay, role-data submission, exit and logout calls are forwarded to
 * UCGameSdk.defaultSdk(), and their outcomes arrive later through the receiver's subscribed
 * handlers, which report to SDKHelper or UserManager. The receiver is unregistered when the SDKDYB
 * activity callback reports onDestroy. initSDK(Activity, SDKConfigData) must run before logout,
 * switchAccount or any handler that uses mActivity, because only it sets that field.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl {
    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.i(TAG, "初始化成功");
            SDKHelper.initSuccess();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            Log.i(TAG, "初始化失败:" + data);
            SDKHelper.initFail();
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String data) {
            Log.i(TAG, "uc login succ");
            // Hands the login data string and the stored activity to UserManager.login, while a
            // failed login goes straight to SDKHelper.loginFail.
            UserManager.getInstance().login(data, mActivity);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            Log.i(TAG, "uc login failed" + data);
            SDKHelper.loginFail();
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            SDKHelper.onLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            if (orderInfo != null) {
                // Only logs amount, order id and pay way joined by commas, so amount 6, order A1
                // and pay way 2 log as "6,A1,2". Neither order handler reports anything to the
                // game.
                String payInfo = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
                LogUtil.i("payInfo:" + payInfo);
            }

        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {
                String payInfo = orderInfo.getOrderAmount() + "," + orderInfo.getOrderId() + "," + orderInfo.getPayWay();
                LogUtil.e("payInfo" + payInfo);
            }
        }

        @Subscribe(event = 15)
        private void onExit(String data) {
            // A confirmed exit finishes the stored activity and then kills the whole process, so
            // code after exit() in the caller cannot be relied on to run. A cancelled exit only
            // reports exitFail.
            mActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
            SDKHelper.exitFail();
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String s) {
            Log.i(TAG, "UC ON_ACCOUNT_SWITCH_REQUEST");
            SDKHelper.onLogout();
        }
    };


    public static String TAG = "UCTAG";
    private int gameId;
    private int gameOrientation;
    private Activity mActivity;
    private boolean isSubmitData = true;
    public String mPullUpInfo;
    private static SDKImpl mInstance;

    /**
     * Creates the shared instance on the first call, so every later caller gets the same object
     * with its stored activity and config.
     */
    public static SDKImpl getInstance() {
        if (mInstance == null)
            mInstance = new SDKImpl();
        return mInstance;
    }

    public void initSDK(Activity activity, SDKConfigData params) {
        mActivity = activity;
        parseSDKParams(params);
        initSDK(activity);
    }

    private void parseSDKParams(SDKConfigData params) {
        // Both values are parsed with no fallback. A value that is not a decimal integer,
        // including null, throws NumberFormatException out of initSDK before the SDK is started.
        gameId = Integer.parseInt(params.getValue("ucGameId"));
        gameOrientation = Integer.parseInt(params.getValue("gameOrientation"));
        String submitData = params.getValue("isSubmitData");
        Log.i(TAG, "submitData=" + submitData);
        if (!TextUtils.isEmpty(submitData)) {
            // The comparison is exact and case-sensitive: "true" keeps submission on, while
            // "TRUE", "false" or any other text turns it off. An empty or missing value keeps the
            // default of true.
            isSubmitData = TextUtils.equals(submitData, "true");
        }
    }

    public void initSDK(Activity context) {
        // The receiver is registered before initSdk so that a handler exists when the init success
        // or failure event fires.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);

        Intent intent = context.getIntent();
        mPullUpInfo = intent.getDataString();
        // The data URI string takes precedence, and the "data" string extra is used only when the
        // URI is absent or empty. If both are missing, null is passed as pullup_info.
        if (TextUtils.isEmpty(mPullUpInfo)) {
            mPullUpInfo = intent.getStringExtra("data");
        }

        try {
            ParamInfo initParamInfo = new ParamInfo();
            initParamInfo.setGameId(gameId);
            initParamInfo.setEnablePayHistory(true);
            initParamInfo.setEnableUserChange(false);
            // A config value of 1 selects landscape, and any other number, including 0, selects
            // portrait.
            initParamInfo.setOrientation((gameOrientation == 1) ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("logLevel", UCLogLevel.DEBUG);
            sdkParams.put("gameParams", initParamInfo);
            sdkParams.put("pullup_info", mPullUpInfo);
            UCGameSdk.defaultSdk().initSdk(context, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

        // Unregistering when the host activity is destroyed stops SDK events from reaching this
        // receiver and its stored activity.
        SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                Log.i(TAG, "onDestroy");
                UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
            }
        });

    }

    /**
     * Nothing is returned, and success or failure arrives through the receiver. If the SDK is not
     * initialised, loginFail is reported at once, while a missing activity is only logged.
     */
    public void login(final Activity activity) {
        try {
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
            SDKHelper.loginFail();
        }
    }

    public void pay(final Activity context, final PayParams data) {
        SDKParams payParams = new SDKParams();
        try {
            // The order details come as a JSON string in oExInfo, and all six keys must be
            // present. getString throws on a missing key, and the method then returns before
            // calling the SDK.
            JSONObject jsonNew = new JSONObject(data.getoExInfo());
            String callbackInfo = jsonNew.getString("callbackInfo");
            String amount = jsonNew.getString("amount");
            String accountId = jsonNew.getString("accountId");
            String cpOrderId = jsonNew.getString("cpOrderId");
            String notifyUrl = jsonNew.getString("notifyUrl");
            String sign = jsonNew.getString("sign");

            payParams.put("callbackInfo", callbackInfo);
            payParams.put("amount", amount);
            payParams.put("notifyUrl", notifyUrl);

            payParams.put("cpOrderId", cpOrderId);
            payParams.put("accountId", accountId);

            payParams.put("signType", "MD5");
            payParams.put("sign", sign);

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        try {
            UCGameSdk.defaultSdk().pay(context, payParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }

    }

    public void setData(final Activity context, final SubmitExtraDataParams data) {
        try {
            // rExInfo carries the role creation time in epoch seconds. A non-numeric rExInfo or
            // roleLevel throws, the catch below swallows it, and no data is submitted.
            long time = Long.parseLong(data.getrExInfo());
            // An implausibly old role creation time (epoch seconds) is replaced by the current time
            if (time < 1514739661) {
                Log.e(TAG, "getrExInfo,time is error");
                time = System.currentTimeMillis() / 1000;
                Log.e(TAG, "time = " + time);
            }
            SDKParams sdkParams = new SDKParams();
            sdkParams.put("roleId", data.getRoleId());
            sdkParams.put("roleName", data.getRoleName());
            sdkParams.put("roleLevel", Long.parseLong(data.getRoleLevel()));
            sdkParams.put("zoneId", data.getServerId());
            sdkParams.put("zoneName", data.getServerName());
            sdkParams.put("roleCTime", time);

            Log.e(TAG, "submitData：roleId: " + data.getRoleId()
                    + "&roleName: " + data.getRoleName() + "&roleLevel：" + data.getRoleLevel()
                    + "&zoneId：" + data.getServerId() + "&zoneName：" + data.getServerName()
                    + "&roleCTime：" + time);
            // The parameters are built and logged either way, but the SDK is called only when the
            // config left isSubmitData true.
            if (isSubmitData) {
                UCGameSdk.defaultSdk().submitRoleData(context, sdkParams);
                Log.e(TAG, "UCGameSDK,创建角色或者角色升级，提交游戏扩展数据功能调用成功");
            } else {
                Log.e(TAG, "上传数据接口关闭");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit(final Activity activity) {
        try {
            // The outcome arrives as event 15, which finishes the activity and kills the process,
            // or as event 16, which reports exitFail.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
        }


    }

    private void showToast(final Activity activity, final String msg) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }




    public void logout(final Activity activity) {
        // Both logout and switchAccount ignore their activity argument and log out through the
        // stored mActivity. Success is reported through the logout event handler.
        ucSdkLogout();
    }

    public void switchAccount(Activity activity) {
        ucSdkLogout();
    }

    private void ucSdkLogout() {
        try {
            UCGameSdk.defaultSdk().logout(mActivity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
        }
    }
}
