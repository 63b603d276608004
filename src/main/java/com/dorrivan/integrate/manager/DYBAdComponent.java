/*
 * Wraps AdNetwork for the game. init remembers the activity and starts the network with the
 * config's "adAppId", and only the success callback sets the flag that every show checks. Each
 * show looks up its own unit id key and passes a fresh AdListener, which turns the network's
 * events into the game's callback methods. Config is read through the activity given to init, not
 * through the one passed to a show.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;

import adnet.AdNetwork;

/**
 * Shows the ad network's banner, video and interstitial ads for the ad unit ids of the SDK's
 * config. A show before a successful init fails.
 */
public class DYBAdComponent {
    /**
     * Created lazily on the first getInstance call and never reset by this class.
     */
    private static DYBAdComponent mInstance;
    private Activity mActivity;
    /**
     * Set only in onInitSuccess, so it stays false after a failed init until a later init
     * succeeds.
     */
    private boolean isInited;

    public static DYBAdComponent getInstance() {
        if (mInstance == null)
            mInstance = new DYBAdComponent();
        return mInstance;
    }

    public void init(Activity activity, final DybAdInitCallback callback) {
        mActivity = activity;
        AdNetwork.init(activity, getValue("adAppId"), new AdNetwork.InitListener() {
            @Override
            public void onInitSuccess() {
                isInited = true;
                callback.onSuccess();
            }

            @Override
            public void onInitFailed(String msg) {
                callback.onFail(msg);
            }
        });
    }

    public void showBannerAd(Activity activity, DybBannerAdCallback callback) {
        if (isInited(callback))
            AdNetwork.showBanner(activity, getValue("bannerAdId"), new AdListener(callback));
    }

    public void showVideoAd(Activity activity, DybVideoAdCallback callback) {
        if (isInited(callback))
            AdNetwork.showVideo(activity, getValue("videoAdId"), new AdListener(callback));
    }

    public void showInsertAd(Activity activity, DybInsertAdCallback callback) {
        if (isInited(callback))
            AdNetwork.showInterstitial(activity, getValue("insertAdId"), new AdListener(callback));
    }

    /**
     * Accepts all three callback types, since the video and insert callbacks are
     * DybBannerAdCallback subtypes. Before a successful init it reports "ad not initialised" at
     * once, and the caller skips the show.
     */
    private boolean isInited(DybBannerAdCallback callback) {
        if (!isInited)
            callback.onAdFailed("ad not initialised");
        return isInited;
    }

    private String getValue(String key) {
        return ComponentFactory.getInstance().getSDKConfigData(mActivity).getValue(key);
    }

    /** Hands the ad network's events to the game's callback. */
    private static class AdListener implements AdNetwork.AdListener {
        private final DybBannerAdCallback callback;

        AdListener(DybBannerAdCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onShow() {
            callback.onAdShow();
        }

        @Override
        public void onComplete() {
            // Only video callbacks get a completion event; banner and interstitial callbacks
            // ignore it.
            if (callback instanceof DybVideoAdCallback)
                ((DybVideoAdCallback) callback).onAdComplete();
        }

        @Override
        public void onClosed() {
            // Every close is reported with the same AD_COLSE_TYPE_AUTO type, whatever made the ad
            // close.
            callback.onAdClosed(ConstantUtil.AD_COLSE_TYPE_AUTO);
        }

        @Override
        public void onError(String msg) {
            callback.onAdFailed(msg);
        }
    }
}
