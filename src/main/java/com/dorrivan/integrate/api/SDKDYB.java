/*
 * Keeps the one SDKDYB the rest of the SDK shares: DYBSDK.initSDK calls init, which records the
 * activity and loads the config, and later the channel calls setActivityCallback. Create, start,
 * resume, pause and permission-result events go straight to that callback, or are queued in
 * LifecycleHelper or PermissionFragment while it is missing. Stop is treated the same way.
 * Restart, destroy, back, new intent and activity result are dropped while it is missing.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.util.LifecycleHelper;

/**
 * Holds the game's activity, the SDK's settings and the channel's activity callback. Activity
 * events that come before the callback is set are kept and handed on when it is.
 */
public class SDKDYB {
    private static SDKDYB mInstance;
    /**
     * Null until init, so getApplication throws NullPointerException before then.
     */
    private Activity mContext;
    /**
     * Null until init, which must run before startPay or UserManager.login read it.
     */
    private SDKConfigData mSDKParams;
    private IActivityListener mActivityCallback;

    public static SDKDYB getInstance() {
        if (mInstance == null)
            mInstance = new SDKDYB();
        return mInstance;
    }

    public void init(Activity activity) {
        mContext = activity;
        mSDKParams = ComponentFactory.getInstance().getSDKConfigData(activity);
    }

    public SDKConfigData getSDKParams() {
        return mSDKParams;
    }

    public Activity getContext() {
        return mContext;
    }

    public Application getApplication() {
        return mContext.getApplication();
    }

    public IActivityListener getActivityCallback() {
        return mActivityCallback;
    }

    /**
     * The callback is stored before the queues are flushed, and queued lifecycle events are
     * flushed before held permission results.
     */
    public void setActivityCallback(IActivityListener callback) {
        mActivityCallback = callback;
        LifecycleHelper.getInstance().notifyActions();
        PermissionFragment.noticedPermission();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mActivityCallback != null) {
            mActivityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            PermissionFragment.addUnnoticedPermission(new PermissionBean(requestCode, permissions, grantResults));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (mActivityCallback != null) {
            mActivityCallback.onCreate(savedInstanceState);
        } else {
            // onCreate keeps its Bundle in the queue, while start, resume, pause and stop queue
            // null.
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_CREATE, savedInstanceState);
        }
    }

    public void onStart() {
        if (mActivityCallback != null) {
            mActivityCallback.onStart();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_START, null);
        }
    }

    public void onResume() {
        if (mActivityCallback != null) {
            mActivityCallback.onResume();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_RESUME, null);
        }
    }

    public void onPause() {
        if (mActivityCallback != null) {
            mActivityCallback.onPause();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_PAUSE, null);
        }
    }

    public void onStop() {
        if (mActivityCallback != null) {
            mActivityCallback.onStop();
        } else {
            LifecycleHelper.getInstance().addAction(LifecycleHelper.ACTION_ON_STOP, null);
        }
    }

    /**
     * From here on, an event that comes before the callback exists is not kept.
     */
    public void onRestart() {
        if (mActivityCallback != null)
            mActivityCallback.onRestart();
    }

    public void onDestroy() {
        if (mActivityCallback != null)
            mActivityCallback.onDestroy();
    }

    public void onBackPressed() {
        if (mActivityCallback != null)
            mActivityCallback.onBackPressed();
    }

    public void onNewIntent(Intent intent) {
        if (mActivityCallback != null)
            mActivityCallback.onNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivityCallback != null)
            mActivityCallback.onActivityResult(requestCode, resultCode, data);
    }
}
