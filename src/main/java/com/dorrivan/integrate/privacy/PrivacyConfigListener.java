/*
 * Told whether the privacy config request succeeded or failed.
 */
package com.dorrivan.integrate.privacy;

public interface PrivacyConfigListener {
    void onSucceed();

    void onFailed();
}
