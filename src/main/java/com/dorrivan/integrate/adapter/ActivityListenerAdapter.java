/*
 * A listener built on this adapter compiles against IActivityListener while overriding only some
 * events; any event it does not override is dropped, including those SDKDYB replays after
 * setActivityCallback.
 */
package com.dorrivan.integrate.adapter;

import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.callback.IActivityListener;

/**
 * IActivityListener with empty bodies, so that a listener overrides only what it needs.
 */
public class ActivityListenerAdapter implements IActivityListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Left empty, this also drops the permission results PermissionFragment held for the listener.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
