/*
 * startService stores the handler in a static field and starts the service with the apk's address.
 * onHandleIntent then runs on the IntentService worker thread, opens the address, reports the size
 * and passes the stream to FileUtils.saveUpdateApk.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update's apk and tells UpdateDlgFragment's handler how it goes: its size in MB
 * (DOWNLOAD_STATUS_START), then what FileUtils.saveUpdateApk sends, or DOWNLOAD_STATUS_FAIL.
 */
public class UpdateApkIntentService extends IntentService {
    private static final String EXTRA_URL = "url";
    /**
     * Shared by every download. It must be set before the service runs, and a second startService
     * replaces it for all messages sent afterwards.
     */
    private static Handler mHandler;

    public UpdateApkIntentService() {
        super("UpdateApkIntentService");
    }

    public static void startService(Activity activity, String url, Handler handler) {
        mHandler = handler;
        Intent intent = new Intent(activity, UpdateApkIntentService.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(intent.getStringExtra(EXTRA_URL)).openConnection();
            InputStream is = connection.getInputStream();
            int totalSize = connection.getContentLength();
            Message msg = Message.obtain();
            msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_START;
            // Whole megabytes, truncated: 5,767,168 bytes give 5, and a size under 1 MB or an
            // unknown length of -1 gives 0.
            msg.arg1 = totalSize / (1024 * 1024);
            mHandler.sendMessage(msg);
            new FileUtils().saveUpdateApk(is, totalSize, mHandler);
            is.close();
        } catch (IOException e) {
            Message msg = Message.obtain();
            msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_FAIL;
            // The exception's text goes to the handler as the failure detail.
            msg.obj = e.toString();
            mHandler.sendMessage(msg);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
