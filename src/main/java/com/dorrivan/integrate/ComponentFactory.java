/*
 * Loads the SDK config from the app's assets on the first getSDKConfigData call and returns that
 * same SDKConfigData afterwards, so later contexts are ignored; SDKDYB.init is the caller shown
 * here.
 */
package com.dorrivan.integrate;

import android.content.Context;

import com.dorrivan.integrate.bean.SDKConfigData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the SDK's settings once from the app's asset {@value #CONFIG_FILE}.
 */
public class ComponentFactory {
    private static final String CONFIG_FILE = "dyb_sdk_config.properties";
    private static ComponentFactory mInstance;
    private SDKConfigData mConfigData;

    public static ComponentFactory getInstance() {
        if (mInstance == null)
            mInstance = new ComponentFactory();
        return mInstance;
    }

    public SDKConfigData getSDKConfigData(Context context) {
        if (mConfigData == null) {
            Properties properties = new Properties();
            // An IOException leaves mConfigData null, so the next call reads the asset again.
            try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
                // Read as UTF-8 rather than the ISO-8859-1 that Properties.load(InputStream)
                // assumes.
                properties.load(new InputStreamReader(is, "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException("can't read assets/" + CONFIG_FILE, e);
            }
            mConfigData = new SDKConfigData(properties);
        }
        return mConfigData;
    }
}
