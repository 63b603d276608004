/*
 * SDKHelper.exitFail calls cancelExit on the callback DYBSDK.exit stored.
 */
package com.dorrivan.integrate.callback;

public interface GameExitCallBack {
    void didExit();

    void cancelExit();
}
