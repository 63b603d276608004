/*
 * Result of uploading the role data sent through DYBSDK.setData.
 */
package com.dorrivan.integrate.callback;

public interface GameSetDataBack {
    void setDataSuccess();

    void setDataFail();
}
