/*
 * Reports whether ad setup worked; onFail carries a message.
 */
package com.dorrivan.integrate.callback;

public interface DybAdInitCallback {
    void onSuccess();

    void onFail(String msg);
}
