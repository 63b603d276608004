/*
 * Exposes the SDK as static calls that mostly store the game's callback in SDKHelper and hand the
 * work to the channel's SDKImpl, with PluginManager told of orders and role events. initSDK must
 * run first, since it loads the config every later call reads, and it walks through the privacy
 * config, optional dialogs and permissions before the channel SDK starts. startPay talks to the
 * SDK server before the channel does, and the lifecycle methods pass the game's activity events on
 * to SDKDYB and the plugins.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.permission.OnPermission;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.plugin.PluginPayParams;
import com.dorrivan.integrate.plugin.PluginRoleParams;
import com.dorrivan.integrate.privacy.FragmentManagerDlgUtils;
import com.dorrivan.integrate.privacy.PermissionsInfoDlg;
import com.dorrivan.integrate.privacy.PrivacyAgreementPromptDlg;
import com.dorrivan.integrate.privacy.PrivacyConfig;
import com.dorrivan.integrate.privacy.PrivacyConfigListener;
import com.dorrivan.integrate.privacy.PrivacyConfigRequest;
import com.dorrivan.integrate.privacy.PrivacyConfirmListener;
import com.dorrivan.integrate.sdk.SDKImpl;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.GravityEngineHelper;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.OrderDbHelper;
import com.dorrivan.integrate.util.OrderModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK as the game calls it.
 */
public class DYBSDK {

    /**
     * Loads the config and the plugins, asks for the privacy config, shows the privacy prompt and
     * the permissions notice where it says so, asks for the permissions, and then starts the
     * channel's SDK, whose answer reaches the callback.
     */
    public static void initSDK(final Activity activity, GameInitCallBack callBack) {
        // Stored first so that the init result can reach the game however the steps below end.
        SDKHelper.setInitCallBack(callBack);
        // Must come before the rest: it records the activity SDKHelper later uses and loads the
        // config asset, throwing IllegalStateException here if the asset can't be read.
        SDKDYB.getInstance().init(activity);
        PluginManager.getInstance().init(activity);
        GravityEngineHelper.getInstance().init(activity);
        // Success leads to the privacy prompt path; failure skips both dialogs and goes straight
        // to permissions, so the channel SDK starts either way.
        PrivacyConfigRequest.request(new PrivacyConfigListener() {
            @Override
            public void onSucceed() {
                showPrivacyPrompt(activity);
            }

            @Override
            public void onFailed() {
                requestPermissions(activity);
            }
        });
    }

    private static void showPrivacyPrompt(final Activity activity) {
        // If the config turns the agreement off or canShow refuses, the permissions notice is
        // skipped too, since it is only reached from the prompt's confirm.
        if (!PrivacyConfig.getInstance().isAgreement() || !PrivacyAgreementPromptDlg.canShow(activity)) {
            requestPermissions(activity);
            return;
        }
        PrivacyAgreementPromptDlg dialog = new PrivacyAgreementPromptDlg();
        // Only confirming moves on; while the prompt is unconfirmed, permissions are not asked and
        // the channel SDK does not start.
        dialog.setConfirmListener(new PrivacyConfirmListener() {
            @Override
            public void onConfirm() {
                showPermissionsInfo(activity);
            }
        });
        FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), dialog, "PrivacyAgreementPromptDlg");
    }

    private static void showPermissionsInfo(final Activity activity) {
        // With isPower false the notice is skipped and permissions are asked at once.
        if (!PrivacyConfig.getInstance().isPower()) {
            requestPermissions(activity);
            return;
        }
        PermissionsInfoDlg dialog = new PermissionsInfoDlg();
        dialog.setConfirmListener(new PrivacyConfirmListener() {
            @Override
            public void onConfirm() {
                requestPermissions(activity);
            }
        });
        FragmentManagerDlgUtils.showDialog(activity.getFragmentManager(), dialog, "PermissionsInfoDlg");
    }

    private static void requestPermissions(final Activity activity) {
        // The grant results are not checked: the channel SDK starts with the config loaded by
        // SDKDYB.init whether permissions were granted or denied.
        PermissionFragment.getInstance(activity, new OnPermission() {
            @Override
            public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                SDKImpl.getInstance().initSDK(activity, SDKDYB.getInstance().getSDKParams());
            }
        }).prepare();
    }

    /**
     * Only stores the callback; SDKHelper calls doSwitch on a channel logout when no DYBSDK.logout
     * callback is pending.
     */
    public static void switchListener(Activity activity, SDKSwitchCallBack callBack) {
        SDKHelper.setSwitchCallBack(callBack);
    }

    /**
     * The stored callback hears loginSuccess or loginFail, for example from UserManager.login once
     * the SDK server answers.
     */
    public static void login(Activity activity, String extra, GameLoginCallBack callBack) {
        SDKHelper.setLoginCallBack(callBack);
        SDKImpl.getInstance().login(activity);
    }

    /**
     * The callback is used once, since SDKHelper.onLogout clears it before calling it; setting it
     * also cancels a pending switchAccount.
     */
    public static void logout(Activity activity, GameLogoutCallback callback) {
        SDKHelper.setLogoutCallback(callback);
        SDKImpl.getInstance().logout(activity);
    }

    /**
     * After this the channel's next logout runs doSwitch if set and then a fresh SDKImpl.login,
     * whose result goes to this callback; a later logout call cancels the switch.
     */
    public static void switchAccount(Activity activity, GameLoginCallBack callBack) {
        SDKHelper.switchAccount(callBack);
        SDKImpl.getInstance().switchAccount(activity);
    }

    /**
     * Creates the order on the SDK's server, stores it for the order inquiry, and hands the
     * server's pay data to the channel.
     */
    public static void startPay(final Activity activity, final PayParams params, final GameNewPayCallBack callBack) {
        // Needs initSDK to have run; userId comes from the last successful UserManager.login and
        // is null if there was none.
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        final String userId = UserManager.getInstance().getUserId();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appId", config.getValue("appId"));
        map.put("userId", userId);
        map.put("orderId", params.getOrderId());
        map.put("serverId", params.getServerId());
        map.put("serverName", params.getServerName());
        map.put("roleId", params.getRoleId());
        map.put("roleName", params.getRoleName());
        map.put("roleLevel", params.getRoleLevel());
        map.put("roleBalance", params.getRoleBalance());
        map.put("roleVIPLevel", params.getRoleVIPLevel());
        map.put("roleParty", params.getRoleParty());
        map.put("money", params.getMoney());
        map.put("exchangeRate", params.getExchangeRate());
        map.put("coinType", params.getCoinType());
        map.put("productId", params.getProductId());
        map.put("productName", params.getProductName());
        map.put("productDesc", params.getProductDesc());
        map.put("count", params.getCount());
        map.put("rExInfo", params.getrExInfo());
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/createOrder", map, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                // A network failure only reports payFail; nothing is saved and the channel is not
                // called.
                callBack.payFail();
            }

            @Override
            public void onComplete(String response, Object custom) {
                LogUtil.i("create order response: " + response);
                String transactionId;
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt gives 0 when code is missing, so a reply without code also fails.
                    if (json.optInt("code") != 200) {
                        callBack.payFail();
                        return;
                    }
                    // Both data.transactionId and data.oExInfo are required, and either one
                    // missing throws, caught below as payFail. Example:
                    // {"code":200,"data":{"transactionId":"T1","oExInfo":"X"}} yields
                    // transactionId T1 and oExInfo X.
                    transactionId = json.getJSONObject("data").getString("transactionId");
                    // Written into the game's own PayParams, so the object handed to SDKImpl.pay
                    // below carries it.
                    params.setoExInfo(json.getJSONObject("data").getString("oExInfo"));
                } catch (Exception e) {
                    callBack.payFail();
                    return;
                }
                // The steps below sit outside the try, so an exception from the game's callback,
                // the save or the channel's pay is not turned into payFail; the game learns the
                // transactionId before the channel's pay starts.
                callBack.payTransactionId(transactionId);
                // Saved with the userId captured when startPay began, so a login that lands in
                // between does not change whose order this is.
                OrderDbHelper.getInstance().saveOrder(new OrderModel(userId, transactionId, params.getMoney(), 0, false, false));
                PluginManager.getInstance().onCreateOrder(new PluginPayParams(transactionId, params.getMoney()));
                // Runs last, after the order is saved and the plugins are told.
                SDKImpl.getInstance().pay(activity, params);
            }
        });
    }

    /** type: 1 enter game, 2 create role, 3 level up, 4 exit; the upload's result reaches the callback. */
    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack callBack) {
        // The channel gets the full data first; the plugins get only role id, name and level and
        // server id and name.
        SDKImpl.getInstance().setData(activity, params);
        PluginRoleParams role = new PluginRoleParams(params.getRoleId(), params.getRoleName(), params.getRoleLevel(),
                params.getServerId(), params.getServerName());
        // Only enter game, create role and level up raise a plugin event; any other submitType
        // raises none.
        switch (params.getSubmitType()) {
            case ConstantUtil.ENTER_GAME:
                PluginManager.getInstance().onEnterGame(role);
                break;
            case ConstantUtil.CREATE_ROLE:
                PluginManager.getInstance().onRoleCreate(role);
                break;
            case ConstantUtil.LEVEL_UP:
                PluginManager.getInstance().onRoleUpgrade(role);
                break;
        }
        // Runs for every submitType, including those with no plugin event.
        UploadServer.uploadRoleData(activity, params, callBack);
    }

    public static void exit(Activity activity, GameExitCallBack callBack) {
        SDKHelper.setExitCallBack(callBack);
        SDKImpl.getInstance().exit(activity);
    }

    /**
     * The game must call these from its activity; SDKDYB holds create, start, resume, pause and
     * stop until the channel sets its listener, and drops the rest before then.
     */
    public static void onCreate(Bundle savedInstanceState) {
        SDKDYB.getInstance().onCreate(savedInstanceState);
    }

    public static void onStart() {
        SDKDYB.getInstance().onStart();
    }

    /**
     * Resume and pause also reach the plugins, as destroy does through onExitApp.
     */
    public static void onResume() {
        SDKDYB.getInstance().onResume();
        PluginManager.getInstance().onResume();
    }

    public static void onPause() {
        SDKDYB.getInstance().onPause();
        PluginManager.getInstance().onPause();
    }

    public static void onStop() {
        SDKDYB.getInstance().onStop();
    }

    public static void onRestart() {
        SDKDYB.getInstance().onRestart();
    }

    public static void onDestroy() {
        SDKDYB.getInstance().onDestroy();
        PluginManager.getInstance().onExitApp();
    }

    public static void onBackPressed() {
        SDKDYB.getInstance().onBackPressed();
    }

    public static void onNewIntent(Intent intent) {
        SDKDYB.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKDYB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Before the channel's listener exists, the result is kept and handed on later.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
