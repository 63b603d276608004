package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's sign-in and billing SDK, which is not served. It keeps the state of
 * one player and answers each call with the channel's event numbers, sent by reflection to the
 * receivers' {@link Subscribe} methods. It takes no money: every pay answers unpaid (8). Its one
 * player's session ids are "account:session", so that the SDK's server stand-in knows the account
 * behind each new session.
 */
public class UCGameSdk {
    private static UCGameSdk sdk;
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private final String accountId = UUID.randomUUID().toString().substring(0, 8);
    private boolean inited;
    private String sessionId;
    private SDKParams payParams;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        if (sdk == null)
            sdk = new UCGameSdk();
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null)
            throw new AliLackActivityException();
        ParamInfo gameParams = (ParamInfo) params.get("gameParams");
        inited = gameParams != null && gameParams.getGameId() != 0;
        if (inited) {
            fire(1, null);
        } else {
            fire(2, "game id missing");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        sessionId = accountId + ":" + UUID.randomUUID();
        fire(4, sessionId);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (sessionId == null) {
            fire(14, "not logged in");
        } else {
            sessionId = null;
            fire(13, null);
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        for (String key : new String[]{"callbackInfo", "amount", "notifyUrl", "cpOrderId", "accountId", "sign"}) {
            if (params.get(key) == null)
                throw new IllegalArgumentException(key + " missing");
        }
        payParams = params;
        OrderInfo order = new OrderInfo((String) params.get("cpOrderId"), Float.parseFloat((String) params.get("amount")), 0);
        fire(8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        roleData = params;
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fire(15, null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fire(16, null);
                    }
                })
                .show();
    }

    /** The channel's own account-switch request, as its floating menu raises it. */
    public void requestAccountSwitch() {
        fire(23, null);
    }

    public SDKParams getPayParams() {
        return payParams;
    }

    public SDKParams getRoleData() {
        return roleData;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited)
            throw new AliNotInitException();
        if (activity == null)
            throw new AliLackActivityException();
    }

    private void fire(int event, Object data) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            if (receiver == null)
                continue;
            for (Method method : receiver.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || subscribe.event() != event)
                    continue;
                try {
                    method.setAccessible(true);
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(receiver);
                    } else {
                        method.invoke(receiver, data);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
