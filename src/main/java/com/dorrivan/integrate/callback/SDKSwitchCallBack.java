/*
 * doSwitch runs on any logout while no DYBSDK.logout callback is pending.
 */
package com.dorrivan.integrate.callback;

public interface SDKSwitchCallBack {
    void doSwitch();
}
