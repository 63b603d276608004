package com.dorrivan.integrate.callback;

/**
 * A video ad's events: a banner's, and the end of the video.
 */
public interface DybVideoAdCallback extends DybBannerAdCallback {
    void onAdComplete();
}
