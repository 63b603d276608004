package com.dorrivan.integrate.bean;

import java.util.Properties;

/**
 * The SDK's settings, as the app's config asset gives them.
 */
public class SDKConfigData {
    private final Properties properties;

    public SDKConfigData(Properties properties) {
        this.properties = properties;
    }

    /** The setting's value, or null when the config lacks it. */
    public String getValue(String key) {
        return properties.getProperty(key);
    }
}
