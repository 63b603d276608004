/*
 * payTransactionId gets the server's transactionId before the channel's pay starts.
 */
package com.dorrivan.integrate.callback;

public interface GameNewPayCallBack {
    void paySuccess();

    void payFail();

    void payCancel();

    void payTransactionId(String paylistId);
}
