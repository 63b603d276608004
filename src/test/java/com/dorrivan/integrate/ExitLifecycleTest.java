/*
 * Tests the back-key exit dialog, SDK init and login after the activity is destroyed and launched
 * again. It also tests how SDKDYB passes activity lifecycle events to a callback set after they
 * happened.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class ExitLifecycleTest extends SdkTestCase {

    /**
     * Sends a back key-down to the activity and returns the newest AlertDialog, which these tests
     * treat as the exit confirmation.
     */
    private AlertDialog pressBack() {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void exitCancelledKeepsGameRunning() {
        start();
        pressBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitConfirmedFinishesActivity() {
        start();
        pressBack().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recreatedActivityInitsAndLogsInAgain() {
        start();
        // Takes the first activity through pause, stop and destroy before a new one is launched.
        controller.pause().stop().destroy();
        launch();
        waitForToast("DYBSDK 初始化成功！");
        login();
    }

    @Test
    public void eventsBeforeCallbackAreHandedOnOnceInOrder() {
        launch();
        final List<String> events = new ArrayList<>();
        ActivityListenerAdapter listener = new ActivityListenerAdapter() {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                events.add("create");
            }

            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                events.add("permissions " + requestCode);
            }
        };
        // Only a pause and a permission result happen after launch, both before any callback is
        // set.
        controller.pause();
        // Request code 11 is echoed in the expected "permissions 11" entry; the two results are
        // zeroed.
        activity.onRequestPermissionsResult(11, PERMISSIONS, new int[2]);
        SDKDYB.getInstance().setActivityCallback(listener);
        // Registering the same listener a second time must not deliver the earlier events again.
        SDKDYB.getInstance().setActivityCallback(listener);
        // Every event from before registration arrives exactly once, in the order it happened.
        assertEquals("[create, start, resume, pause, permissions 11]", events.toString());
    }
}
