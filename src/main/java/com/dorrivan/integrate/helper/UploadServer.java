/*
 * Builds a role report from SubmitExtraDataParams, posts it as a form to the server address plus
 * "api/reportLog", and turns the reply into one call on the GameSetDataBack. The role fields go
 * into a JSON string under "content", with the log key, channels, user id and device id sent
 * beside it. "sign" is the MD5 of the app's version name, the channel id and the log key joined in
 * that order. The callback runs on the main thread, because HttpConnectionUtil posts its results
 * there.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the game's role data to the SDK's server.
 */
public class UploadServer {
    // indexed by submit type: 1 enter game, 2 create role, 3 level up, 4 exit
    private static final String[] SUBMIT_TYPES = {"", "ENTER_GAME", "CREATE_ROLE", "LEVEL_UP", "EXIT"};

    /**
     * Reads "subChannel" through ComponentFactory's config for the given context, not through
     * SDKDYB's params as uploadRoleData's other keys do.
     */
    public static String getSubChannel(Context context) {
        return ComponentFactory.getInstance().getSDKConfigData(context).getValue("subChannel");
    }

    public static void uploadRoleData(Context context, SubmitExtraDataParams data, final GameSetDataBack callback) {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        String logKey = config.getValue("logKey");
        String channelId = config.getValue("advChannel");
        JSONObject content = new JSONObject();
        try {
            content.put("roleId", data.getRoleId());
            content.put("roleName", data.getRoleName());
            content.put("roleLevel", data.getRoleLevel());
            content.put("roleVIPLevel", data.getRoleVIPLevel());
            content.put("roleBalance", data.getRoleBalance());
            content.put("society", data.getSociety());
            content.put("serverId", data.getServerId());
            content.put("serverName", data.getServerName());
            content.put("roleCTime", data.getrExInfo());
        } catch (JSONException e) {
            // A JSONException here stops the upload before any request is made, so the caller gets
            // the exception instead of callback.setDataFail.
            throw new IllegalArgumentException(e);
        }
        int type = data.getSubmitType();
        HashMap<String, Object> params = new HashMap<>();
        params.put("appKey", logKey);
        params.put("advChannel", channelId);
        params.put("advSubChannel", getSubChannel(context));
        params.put("userId", UserManager.getInstance().getUserId());
        params.put("device", DeviceUtil.getDeviceId(context));
        // Types 1 to 4 become their names, e.g. 3 gives "LEVEL_UP"; any other value, such as 0 or
        // 7, is sent as its decimal text.
        params.put("submit_type", type > 0 && type < SUBMIT_TYPES.length ? SUBMIT_TYPES[type] : String.valueOf(type));
        params.put("content", content.toString());
        params.put("sign", CryptogramUtil.encryptMD5(DeviceUtil.getVersion(context) + channelId + logKey));
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/reportLog", params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                callback.setDataFail();
            }

            @Override
            public void onComplete(String response, Object custom) {
                try {
                    // Success needs a JSON body whose "code" reads as 200. A missing code reads as
                    // 0 and fails, and a body that isn't JSON prints its stack trace and falls
                    // through to setDataFail.
                    if (new JSONObject(response).optInt("code") == 200) {
                        callback.setDataSuccess();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.setDataFail();
            }
        });
    }
}
