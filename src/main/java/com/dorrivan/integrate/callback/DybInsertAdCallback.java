package com.dorrivan.integrate.callback;

/**
 * An interstitial ad's events, the same as a banner's.
 */
public interface DybInsertAdCallback extends DybBannerAdCallback {
}
