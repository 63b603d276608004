package cn.gravity.android;

import org.json.JSONObject;

/** Stand-in for the ad-attribution SDK's answer to initialize. */
public interface InitializeCallback {
    void onFailed(String errorMessage, JSONObject registeredParams);

    void onSuccess(JSONObject registeredParams, JSONObject initParams);
}
