/*
 * Publishes a version on the test server, starts the sample, and follows the update dialog it
 * offers. Pressing Update only starts UpdateApkIntentService, so download picks up that intent,
 * runs onHandleIntent on the test thread itself, and then idles the looper so the results reach
 * the UI. The tests check the downloaded file, the install intent, the dialog shown when the
 * download fails, and that version 1 offers nothing.
 */
package com.dorrivan.integrate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.integrate.SdkTestCase;
import com.dorrivan.integrate.sdk.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

public class UpdateTest extends SdkTestCase {

    /**
     * Returns the first UpdateDlgFragment that has a view, or null while none is shown.
     */
    private UpdateDlgFragment updateDialog() {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof UpdateDlgFragment && fragment.getView() != null)
                return (UpdateDlgFragment) fragment;
        }
        return null;
    }

    /** Shows the update offered at start, presses Update, and runs the download as the system would. */
    private View download(boolean serverDown) {
        start();
        View view = waitFor(new Callable<View>() {
            @Override
            public View call() {
                return updateDialog() != null ? updateDialog().getView() : null;
            }
        });
        assertEquals("新版本上线", ((TextView) view.findViewById(R.id.dyb_update_tv_dlg_msg)).getText().toString());
        // Stopping the server only after the dialog shows lets the offer arrive but makes the
        // download fail.
        if (serverDown)
            server.stop();
        view.findViewById(R.id.dyb_update_btn_update).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Robolectric builds the service, and its onHandleIntent is called directly, so it runs on
        // the test thread before idle.
        Robolectric.buildIntentService(UpdateApkIntentService.class, service).create().get().onHandleIntent(service);
        idle();
        return view;
    }

    @Test
    public void updateIsDownloadedAndInstalled() {
        // An APK of 2 MiB plus 7 bytes is shown as 2MB, and the saved dyb_update.apk must have
        // exactly that length.
        byte[] apk = new byte[2 * 1024 * 1024 + 7];
        server.publishVersion(2, "新版本上线", apk);
        View view = download(false);
        assertEquals("文件大小：2MB", ((TextView) view.findViewById(R.id.dyb_update_tv_file_size)).getText().toString());
        assertEquals(apk.length, new File(activity.getExternalFilesDir(null), "dyb_update.apk").length());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a content URI from the app's file provider.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.dorrivan.integrate.sdk.update.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void failedDownloadOffersAddress() {
        server.publishVersion(2, "新版本上线", new byte[10]);
        String url = server.getUrl() + "download/update.apk";
        download(true);
        AlertDialog dialog = waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                return (AlertDialog) ShadowAlertDialog.getLatestDialog();
            }
        });
        // The failure dialog's message includes the server's download address.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(url));
    }

    @Test
    public void noNewerVersionShowsNothing() throws Exception {
        server.publishVersion(1, "新版本上线", new byte[10]);
        start();
        settle();
        assertNull(updateDialog());
    }
}
