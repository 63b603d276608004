/*
 * Wraps the GravityEngine analytics SDK in a lazily created singleton. init reads the access token
 * and channel from SDKDYB's parameters, sets the OAID, starts the SDK with auto-tracking and then
 * registers the device. The register, client id and pay calls only act after that registration
 * reports success. Without a token, init stops early, which leaves the SDK unset and makes every
 * guarded call a no-op.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.text.TextUtils;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.oaid.OaidHelper;

import com.dorrivan.integrate.api.SDKDYB;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 引力引擎Helper
 */
public class GravityEngineHelper {

    private static GravityEngineHelper instance;

    private GravityEngineSDK gravityEngineSDK;
    private Activity context;
    public static final String KEY_ACCESS_TOKEN = "ylAccessToken";
    public static final String KEY_CHANNEL = "ylChannel";
    public static final String PrivacyFile = "GravityEngineHelper";

    private String accessToken;
    private String channel;
    private boolean isInited;

    private GravityEngineHelper() {

    }

    public static GravityEngineHelper getInstance() {
        if (instance == null)
            instance = new GravityEngineHelper();
        return instance;
    }

    public void init(Activity activity) {
        this.context = activity;
        accessToken = SDKDYB.getInstance().getSDKParams().getValue(KEY_ACCESS_TOKEN);
        channel = SDKDYB.getInstance().getSDKParams().getValue(KEY_CHANNEL);
        // An empty or missing token skips setup entirely, and gravityEngineSDK stays null.
        if (TextUtils.isEmpty(accessToken))
            return;

        // The OAID is handed to the SDK before setupAndStart.
        OaidHelper.setOaid(context, DeviceUtil.getOaid());
        LogUtil.i("set oaid to gravityEngineSDK: " + DeviceUtil.getOaid());
        GEConfig geConfig = GEConfig.getInstance(activity, accessToken);
        geConfig.setMode(GEConfig.ModeEnum.NORMAL);
        gravityEngineSDK = GravityEngineSDK.setupAndStart(geConfig);
        List<GravityEngineSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
        gravityEngineSDK.enableAutoTrack(eventTypeList);

        // The Android ID serves as the client id.
        regGravity(DeviceUtil.getAndroidId(activity));

    }

    /**
     * 注册引力引擎
     *
     * @param id 客户端ID
     */
    public void regGravity(String id) {
        // gravityEngineSDK is used here without a check, so this needs init to have got past the
        // token test first. The same id is passed for both id arguments.
        gravityEngineSDK.initialize(accessToken, id, id, channel, new InitializeCallback() {
            @Override
            public void onFailed(String errorMessage, JSONObject registeredParams) {
                LogUtil.i("regGravity fail: " + errorMessage + "_" + registeredParams);
            }

            @Override
            public void onSuccess(JSONObject registeredParams, JSONObject initParams) {
                // This flag is set only here, when the callback reports success, so events sent
                // before this point are dropped by the isInited checks.
                isInited = true;
                LogUtil.i("regGravity onSuccess: " + registeredParams + "_" + initParams + "_" + gravityEngineSDK.getCurrentClientId());
            }
        }, true);
    }

    /**
     * 注册成功调用
     */
    public void onRegisterSuccess() {
        if (!isInited)
            return;
        gravityEngineSDK.trackRegisterEvent();
    }

    public String getCurrentClientId() {
        if (!isInited)
            return "";
        // Until registration succeeds, callers get an empty string instead of an id.
        return gravityEngineSDK.getCurrentClientId();
    }

    /**
     * 引力引擎支付成功回调
     *
     * @param money   充值金额
     * @param orderId 充值订单号
     */
    public void payGravity(int money, String orderId) {
        if (!isInited)
            return;
        // Currency, payment type and item name are fixed; only the amount and order id come from
        // the caller.
        String currency = "CNY";
        String paymentType = "微信";
        String payTraceId = gravityEngineSDK.trackPayEvent(money, currency, orderId, "元宝", paymentType);
        LogUtil.i("gravity payTraceId1: " + payTraceId);
    }
}
