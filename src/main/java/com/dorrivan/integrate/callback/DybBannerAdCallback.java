/*
 * Banner ad events; the insert and video ad callbacks extend it.
 */
package com.dorrivan.integrate.callback;

public interface DybBannerAdCallback {
    void onAdShow();

    void onAdFailed(String msg);

    void onAdClosed(int type);

    void onAdClicked();
}
