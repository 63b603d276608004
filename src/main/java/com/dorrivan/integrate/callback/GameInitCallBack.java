/*
 * SDKHelper calls initSuccess after starting the update check, or calls initFail.
 */
package com.dorrivan.integrate.callback;

public interface GameInitCallBack {
    void initSuccess();

    void initFail();
}
