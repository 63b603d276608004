package com.dorrivan.integrate.network;

import com.dorrivan.integrate.api.SDKDYB;

/**
 * The base address of the SDK's server, the config's "serverUrl" (ends in '/').
 */
public class HttpUrl {
    private static HttpUrl mInstance;

    public static HttpUrl getInstance() {
        if (mInstance == null)
            mInstance = new HttpUrl();
        return mInstance;
    }

    public String getUrl() {
        return SDKDYB.getInstance().getSDKParams().getValue("serverUrl");
    }
}
