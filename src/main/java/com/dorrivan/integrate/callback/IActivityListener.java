/*
 * SDKDYB forwards the game's activity events here once the channel sets a listener; before that,
 * it holds create, start, resume, pause, stop and permission results and drops the rest.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.os.Bundle;

/**
 * The activity events that the game forwards to the SDK.
 */
public interface IActivityListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onBackPressed();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
