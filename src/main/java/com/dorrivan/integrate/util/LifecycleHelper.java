/*
 * Holds lifecycle events that arrive before SDKDYB has an activity listener and replays them once
 * one exists. addAction records an event name with its argument. notifyActions delivers the stored
 * events in a fixed order and removes each one it delivers.
 */
package com.dorrivan.integrate.util;

import android.os.Bundle;
import android.util.Log;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.callback.IActivityListener;

import java.util.HashMap;

/**
 * 暂存生命周期事件，待Activity回调可用时再分发的辅助类
 */
public class LifecycleHelper {

    public static final String ACTION_ON_CREATE = "onCreate";
    public static final String ACTION_ON_START = "onStart";
    public static final String ACTION_ON_RESUME = "onResume";
    public static final String ACTION_ON_PAUSE = "onPause";
    public static final String ACTION_ON_STOP = "onStop";

    /**
     * Keyed by action name, so a repeated event replaces the earlier one and is replayed at most
     * once.
     */
    HashMap<String, Object> mActions = new HashMap<>();

    public static LifecycleHelper mInstance;

    private LifecycleHelper() {
    }

    public static LifecycleHelper getInstance() {
        if (mInstance == null)
            mInstance = new LifecycleHelper();
        return mInstance;
    }

    /**
     * Only the ACTION_ON_CREATE value is read back, as a Bundle; values stored for the other
     * actions are ignored.
     */
    public void addAction(String action, Object obj) {
        if (mActions == null)
            mActions = new HashMap<>();
        mActions.put(action, obj);
    }

    public void notifyActions() {
        if (mActions == null || mActions.keySet().size() < 1) {
            return;
        }
        // With no listener yet, nothing is removed, so the events wait for a later call.
        IActivityListener mActivityListener = SDKDYB.getInstance().getActivityCallback();
        if (mActivityListener != null) {
            // The dispatch order is create, start, resume, pause, stop, whatever order the events
            // were added in. Keys outside these five are kept but never sent.
            if (mActions.containsKey(ACTION_ON_CREATE)) {
                Log.i(ConstantUtil.TAG, "notify action: " + ACTION_ON_CREATE);
                mActivityListener.onCreate((Bundle) mActions.get(ACTION_ON_CREATE));
                mActions.remove(ACTION_ON_CREATE);
            }

            if (mActions.containsKey(ACTION_ON_START)) {
                Log.i(ConstantUtil.TAG, "notify action: " + ACTION_ON_START);
                mActivityListener.onStart();
                mActions.remove(ACTION_ON_START);
            }

            if (mActions.containsKey(ACTION_ON_RESUME)) {
                Log.i(ConstantUtil.TAG, "notify action: " + ACTION_ON_RESUME);
                mActivityListener.onResume();
                mActions.remove(ACTION_ON_RESUME);
            }

            if (mActions.containsKey(ACTION_ON_PAUSE)) {
                Log.i(ConstantUtil.TAG, "notify action: " + ACTION_ON_PAUSE);
                mActivityListener.onPause();
                mActions.remove(ACTION_ON_PAUSE);
            }

            if (mActions.containsKey(ACTION_ON_STOP)) {
                Log.i(ConstantUtil.TAG, "notify action: " + ACTION_ON_STOP);
                mActivityListener.onStop();
                mActions.remove(ACTION_ON_STOP);
            }
        }
    }

}
