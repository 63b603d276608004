package cn.gravity.android.oaid;

import android.content.Context;

/** Stand-in for the ad-attribution SDK's OAID holder. */
public class OaidHelper {
    private static String oaid;

    public static void setOaid(Context context, String value) {
        oaid = value;
    }
}
