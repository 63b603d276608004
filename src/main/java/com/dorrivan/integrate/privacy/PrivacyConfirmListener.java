/*
 * Callback interface with a single no-argument hook, onConfirm.
 */
package com.dorrivan.integrate.privacy;

public interface PrivacyConfirmListener {
    void onConfirm();
}
