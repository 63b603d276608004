/*
 * Manages the single update APK file, dyb_update.apk, in the app's external files directory, which
 * is taken from SDKDYB's context. deleteOldApk removes that file. saveUpdateApk streams a download
 * into it and reports progress, completion or failure to a Handler using UpdateDlgFragment's
 * status codes.
 */
package com.dorrivan.integrate.update;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private String mExternalFilesPath;
    private String mUpdateApkFilePath;

    public FileUtils() {
        // The path is fixed here at construction, so SDKDYB's context must be available before any
        // FileUtils is created.
        mExternalFilesPath = SDKDYB.getInstance().getContext().getExternalFilesDir(null) + File.separator;
        mUpdateApkFilePath = mExternalFilesPath + "dyb_update.apk";
    }

    public void deleteOldApk() {
        try {
            File downloadFile = new File(mUpdateApkFilePath);

            if (downloadFile.exists()) {

                // A failed or thrown deletion is silently ignored.
                downloadFile.delete();

            }
        } catch (Exception e) {

        }
    }

    public String saveUpdateApk(InputStream inputStream, int totalSize, Handler
            handler) {
        OutputStream outputStream = null;
        int length = 0;
        try {
            File downloadFile = new File(mUpdateApkFilePath);
            // FileOutputStream truncates an existing file, so a new download replaces any earlier
            // one at the same path.
            outputStream = new FileOutputStream(downloadFile);
            byte[] buffer = new byte[1024 * 4];
            float downloadSize = 0.0f;
            while ((length = inputStream.read(buffer)) != -1) {
                downloadSize += length;
                // Progress is the truncated whole-percent share of totalSize, so 4096 of 10000
                // bytes gives 40. It is posted before each chunk is written.
                final int downloadProgress = (int) (downloadSize / totalSize * 100f);
                Message msg = Message.obtain();
                msg.obj = downloadProgress;
                msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_PROCESS;
                handler.sendMessage(msg);
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
            Message msg = Message.obtain();
            msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_COMPLETE;
            msg.obj = mUpdateApkFilePath;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.obj = "新版apk下载失败~";
            msg.what = UpdateDlgFragment.DOWNLOAD_STATUS_FAIL;
            handler.sendMessage(msg);
            e.printStackTrace();
        } finally {
            try {
                outputStream.close();
            } catch (Exception ex) {
            }
        }
        return mUpdateApkFilePath;
    }
}
