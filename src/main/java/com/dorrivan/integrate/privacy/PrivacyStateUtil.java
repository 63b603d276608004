/*
 * Stores and reads a single persistent boolean that records the user's acceptance of the privacy
 * prompt, kept in a private SharedPreferences file.
 */
package com.dorrivan.integrate.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyStateUtil {
    public static final String PrivacyFile = "PrivacyStateFile";

    public static void setAgreePrivacy(Context context){
        SharedPreferences flagFile = context.getSharedPreferences(PrivacyFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = flagFile.edit();
        e.putBoolean("isAgreePrivacy", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isAgreePrivacy sees true immediately.
        e.apply();
    }

    public static boolean isAgreePrivacy(Context context){
        SharedPreferences flagFile = context.getSharedPreferences(PrivacyFile, Context.MODE_PRIVATE);
        return flagFile.getBoolean("isAgreePrivacy", false);
    }

}
