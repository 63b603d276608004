package cn.gravity.android;

import android.content.Context;

/** Stand-in for the ad-attribution SDK's configuration (the real SDK is not served). */
public class GEConfig {
    public enum ModeEnum {
        NORMAL
    }

    final String accessToken;
    ModeEnum mode;

    private GEConfig(String accessToken) {
        this.accessToken = accessToken;
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        return new GEConfig(accessToken);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
