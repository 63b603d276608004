/*
 * Asks a version-check server whether a newer game build exists and, if so, offers it to the
 * player. check ignores a null activity. checkVersion first deletes any previously downloaded APK,
 * then sends a signed POST built from SDK config and device data to the base URL plus
 * api/versionVerify. The asynchronous reply is parsed in the callback, and only a qualifying
 * update leads to showDownloadDlg, which opens UpdateDlgFragment on the UI thread.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdate {

    public void check(Activity activity) {
        if (activity == null) {
            return;
        }
        checkVersion(activity);
    }

    private void checkVersion(final Activity context) {

        // Removes the APK left by an earlier download before the server is asked again.
        new FileUtils().deleteOldApk();

        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(context);

        String logUrl = HttpUrl.getInstance().getUrl();
        final StringBuffer versionUrl = new StringBuffer();
        versionUrl.append(logUrl);
        versionUrl.append("api/versionVerify");
        String advChannel = config.getValue("advChannel");
        String appKey = config.getValue("logKey");
        String appId = config.getValue("appId");
        String appSecret = config.getValue("logSecret");
        int gameVersion = DeviceUtil.getVersionCode(context);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("gameVersion", gameVersion);
        params.put("device", DeviceUtil.getDeviceId(context));
        params.put("appKey", appKey);
        params.put("advChannel", advChannel);
        params.put("advSubChannel", UploadServer.getSubChannel(context));
        // The sign is the MD5 of gameVersion, advChannel, appId, appKey and appSecret appended in
        // that order with no separators. For example, 12, "ch", "id", "k" and "s" are digested as
        // "12chidks". The secret enters only the digest and is never put into the request
        // parameters.
        StringBuffer md5Str = new StringBuffer();
        md5Str.append(gameVersion);
        md5Str.append(advChannel);
        md5Str.append(appId);
        md5Str.append(appKey);
        md5Str.append(appSecret);
        String sign = CryptogramUtil.encryptMD5(md5Str.toString());
        params.put("sign", sign);
        params.put("packageName", context.getPackageName());
        params.put("dybChannel", config.getValue("DYB_SDK_CHANNEL"));
        params.put("dybSubChannel", config.getValue("DYB_SDK_SUBCHANNEL"));

        HttpConnectionUtil.asyncConnect(versionUrl.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {

            @Override
            public void onFault() {
            }

            @Override
            public void onComplete(String data, Object custom) {
                try {
                    LogUtil.printLog("updateChecker: "+data);
                    JSONObject jsonObj = new JSONObject(data);
                    // A reply with any code other than 200 shows nothing. So does a parse error or
                    // a missing "data" object, which the catch below logs.
                    if (jsonObj.getInt("code") == 200) {
                        boolean needUpdate = jsonObj.getJSONObject("data").optBoolean("needUpdate", false);
                        long gameVersion = jsonObj.getJSONObject("data").optLong("gameVersion", 0);
                        String downloadUrl = jsonObj.getJSONObject("data").optString("downloadUrl","");
                        String dlgMsg = jsonObj.getJSONObject("data").optString("content","");
                        // All three conditions must hold: the server flags an update, its version
                        // is higher than the installed one, and a download URL is given. For
                        // example, server version 13 against installed 12 shows the dialog, while
                        // 12 against 12 does not.
                        if (needUpdate&&gameVersion> DeviceUtil.getVersionCode(context)&& !TextUtils.isEmpty(downloadUrl)){
                            showDownloadDlg(context, dlgMsg, downloadUrl);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("checkVersion exception:" + e.getMessage());
                }
            }
        });
    }
    public void showDownloadDlg(final Activity activity, final String msg, final String downloadUrl) {
        // Posting to the UI thread lets this method be called from the HTTP callback, whatever
        // thread that callback runs on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDlgFragment.startFragment(activity, downloadUrl, msg);
            }
        });
    }
}
