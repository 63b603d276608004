/*
 * Posts the config's appId and advChannel, with the app's package name, to the server address plus
 * "api/privacyConfig".
 */
package com.dorrivan.integrate.privacy;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the SDK's server for the privacy config; PrivacyConfigResponseCallback reads the reply.
 */
public class PrivacyConfigRequest {

    public static void request(PrivacyConfigListener listener) {
        // SDKDYB must already hold its params and its context, because both are read here.
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appId", config.getValue("appId"));
        params.put("advChannel", config.getValue("advChannel"));
        params.put("packageName", SDKDYB.getInstance().getContext().getPackageName());
        // The short asyncConnect form is used, so a failed request is also reported through
        // LogUtil.reportLog.
        HttpConnectionUtil.asyncConnect(HttpUrl.getInstance().getUrl() + "api/privacyConfig", params,
                HttpConnectionUtil.HttpMethod.POST, null, new PrivacyConfigResponseCallback(listener));
    }
}
