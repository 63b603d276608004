package com.dorrivan.integrate.helper;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.sdk.SDKImpl;
import com.dorrivan.integrate.update.CheckUpdate;

/**
 * Keeps the game's callbacks and tells them what the channel answered.
 */
public class SDKHelper {
    private static GameInitCallBack mInitCallBack;
    private static GameLoginCallBack mLoginCallBack;
    private static GameLogoutCallback mLogoutCallback;
    private static SDKSwitchCallBack mSwitchCallBack;
    private static GameExitCallBack mExitCallBack;
    // true from switchAccount until its logout arrives or a logout is asked for; a login follows that logout
    private static boolean mSwitching;

    public static void setInitCallBack(GameInitCallBack callBack) {
        mInitCallBack = callBack;
    }

    public static void setLoginCallBack(GameLoginCallBack callBack) {
        mLoginCallBack = callBack;
    }

    /** The next logout goes to this callback, as the game asked for it; a pending switch is dropped. */
    public static void setLogoutCallback(GameLogoutCallback callback) {
        mLogoutCallback = callback;
        mSwitching = false;
    }

    public static void setSwitchCallBack(SDKSwitchCallBack callBack) {
        mSwitchCallBack = callBack;
    }

    public static void setExitCallBack(GameExitCallBack callBack) {
        mExitCallBack = callBack;
    }

    /**
     * The next logout is a switch of account, and its login result goes to this callback; a
     * pending logout callback is dropped.
     */
    public static void switchAccount(GameLoginCallBack callBack) {
        mLoginCallBack = callBack;
        mLogoutCallback = null;
        mSwitching = true;
    }

    public static void initSuccess() {
        new CheckUpdate().check(SDKDYB.getInstance().getContext());
        if (mInitCallBack != null)
            mInitCallBack.initSuccess();
    }

    public static void initFail() {
        if (mInitCallBack != null)
            mInitCallBack.initFail();
    }

    public static void loginSuccess(LoginResult result) {
        if (mLoginCallBack != null)
            mLoginCallBack.loginSuccess(result);
    }

    public static void loginFail() {
        if (mLoginCallBack != null)
            mLoginCallBack.loginFail();
    }

    /**
     * A logout that DYBSDK.logout asked for goes to its callback; any other is a switch of
     * account, and after switchAccount a new login follows.
     */
    public static void onLogout() {
        PluginManager.getInstance().onLogoutSuccess();
        if (mLogoutCallback != null) {
            GameLogoutCallback callback = mLogoutCallback;
            mLogoutCallback = null;
            callback.onLogout();
            return;
        }
        if (mSwitchCallBack != null)
            mSwitchCallBack.doSwitch();
        if (mSwitching) {
            mSwitching = false;
            SDKImpl.getInstance().login(SDKDYB.getInstance().getContext());
        }
    }

    public static void exitFail() {
        if (mExitCallBack != null)
            mExitCallBack.cancelExit();
    }
}
