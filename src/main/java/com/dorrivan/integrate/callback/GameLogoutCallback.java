/*
 * Called once per DYBSDK.logout; SDKHelper clears it before calling it.
 */
package com.dorrivan.integrate.callback;

public interface GameLogoutCallback {
    void onLogout();
}
