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
        mExternalFilesPath = SDKDYB.getInstance().getContext().getExternalFilesDir(null) + File.separator;
        mUpdateApkFilePath = mExternalFilesPath + "dyb_update.apk";
    }

    public void deleteOldApk() {
        try {
            File downloadFile = new File(mUpdateApkFilePath);

            if (downloadFile.exists()) {

                downloadFile.delete();

            }
        } catch (Exception e) {

        }
    }

    public String saveUpdateApk(InputStream inputStream, int totalSize, Handler
            mHandler) {
        OutputStream outputStream = null;
        int temp = 0;
        try {
            File downloadFile = new File(mUpdateApkFilePath);
            outputStream = new FileOutputStream(downloadFile);
            byte[] buffer = new byte[1024 * 4];
            float downloadSize = 0.0f;
            while ((temp = inputStream.read(buffer)) != -1) {
                downloadSize += temp;
                final int downloadProgress = (int) (downloadSize / totalSize * 100f);
                Message msg = Message.obtain();
                msg.obj = downloadProgress;
                // 1001: progress, 1002: success, 1003: failure
                msg.what = 1001;
                mHandler.sendMessage(msg);
                outputStream.write(buffer, 0, temp);
            }
            outputStream.flush();
            Message msg = Message.obtain();
            msg.what = 1002;
            msg.obj = mUpdateApkFilePath;
            mHandler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = Message.obtain();
            msg.obj = "新版apk下载失败~";
            msg.what = 1003;
            mHandler.sendMessage(msg);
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
