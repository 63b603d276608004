/*
 * Exchanges the channel's session id for the SDK server's user by posting it with appId,
 * advChannel and a device id to api/login. A code-200 reply stores userId, tells the game through
 * SDKHelper, informs the plugins, runs the register hooks for a new account, and then runs the
 * order inquiry. Any other reply, a network fault or a body missing data, userId or token reaches
 * the game as loginFail.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.GravityEngineHelper;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.OrderStatusInquiry;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the channel's session id into the SDK server's user.
 */
public class UserManager {
    private static UserManager mInstance;
    /**
     * Only a successful login sets it; startPay reads it when building an order, and it is null
     * before the first success.
     */
    private String userId;

    public static UserManager getInstance() {
        if (mInstance == null)
            mInstance = new UserManager();
        return mInstance;
    }

    public String getUserId() {
        return userId;
    }

    public void login(String sid, Activity activity) {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", sid);
        params.put("appId", config.getValue("appId"));
        params.put("advChannel", config.getValue("advChannel"));
        params.put("device", DeviceUtil.getDeviceId(activity));
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/login", params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                SDKHelper.loginFail();
            }

            @Override
            public void onComplete(String response, Object custom) {
                LogUtil.i("login response: " + response);
                try {
                    JSONObject json = new JSONObject(response);
                    // A missing code reads as 0 and fails.
                    if (json.optInt("code") != 200) {
                        SDKHelper.loginFail();
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    userId = data.getString("userId");
                    // The token goes to the game but is not kept here.
                    SDKHelper.loginSuccess(new LoginResult(userId, data.getString("token")));
                    PluginManager.getInstance().onLoginSuccess(data.toString());
                    // optBoolean defaults to false, so a reply without isRegister counts as an
                    // existing account.
                    if (data.optBoolean("isRegister")) {
                        PluginManager.getInstance().onRegister();
                        GravityEngineHelper.getInstance().onRegisterSuccess();
                    }
                    // Runs only after userId is set and the game and plugins have heard of the
                    // login.
                    OrderStatusInquiry.getInstance().replacementOrder();
                } catch (JSONException e) {
                    SDKHelper.loginFail();
                }
            }
        });
    }
}
