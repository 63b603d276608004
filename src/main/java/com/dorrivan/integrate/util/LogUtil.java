/*
 * Logging helpers under one tag, plus remote log reporting. The d, e, i, w and v methods log only
 * when SDKDYB's parameters exist and their "isDebug" value parses as true, while printLog always
 * logs. reportLog checks a "reportLog" flag in the component config data before calling report.
 * report posts the message and device details to the server asynchronously and only logs the
 * outcome.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.HashMap;

public class LogUtil {

    //常量定义
    private static final String tag = "JY_SDK";

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case, so a missing or different
     * value keeps these calls silent.
     */
    public static void d(String msg) {
        if (SDKDYB.getInstance().getSDKParams() != null) {
            String condition = SDKDYB.getInstance().getSDKParams().getValue("isDebug");
            if (Boolean.parseBoolean(condition)) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Not gated on "isDebug", so it logs even when debug output is off.
     */
    public static void printLog(String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        if (SDKDYB.getInstance().getSDKParams() != null && Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg) {
        if (SDKDYB.getInstance().getSDKParams() != null && Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
            Log.i(tag, msg);
        }
    }


    public static void w(String msg) {
        if (SDKDYB.getInstance().getSDKParams() != null && Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
            Log.w(tag, msg);
        }
    }

    public static void v(String msg) {
        if (SDKDYB.getInstance().getSDKParams() != null && Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
            Log.v(tag, msg);
        }
    }

    public static void toast(final Activity activity, final String msg) {
        // Posts to the UI thread, so it can be called from worker threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 推送日志接口
     *
     * @param log 日志内容
     */
    public static void reportLog(String log) {
        // The flag comes from ComponentFactory's config data for the SDK context, not from
        // getSDKParams as the debug flag does.
        if (Boolean.parseBoolean(ComponentFactory.getInstance().getSDKConfigData(SDKDYB.getInstance().getContext()).getValue("reportLog"))) {
            report(log);
        }
    }

    /**
     * 推送日志
     *
     * @param log 日志内容
     */
    public static void report(String log) {
        // Without a context no package name or device id can be built, so the report is dropped.
        if (SDKDYB.getInstance().getContext() == null) {
            Log.e(tag, "SDKDYB getContext=null");
            return;
        }
        SDKConfigData data = SDKDYB.getInstance().getSDKParams();
        String url = HttpUrl.getInstance().getUrl();
        String logKey = data.getValue("logKey");
        String sdkVersion = data.getValue("sdkVersion");
        String channelId = data.getValue("advChannel");
        // Nothing is inserted between the base URL and the path, so the base URL is expected to
        // end with a slash.
        url += "api/reportLog";
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("appKey", logKey);
        requestData.put("advChannel", channelId);
        requestData.put("advSubChannel", UploadServer.getSubChannel(SDKDYB.getInstance().getContext()));
        requestData.put("sdkVersion", sdkVersion);
        requestData.put("package_name", SDKDYB.getInstance().getContext().getPackageName());
        requestData.put("device", DeviceUtil.getDeviceId(SDKDYB.getInstance().getContext()));
        requestData.put("submit_type", "EVENT");
        requestData.put("content", log);
        String version = DeviceUtil.getVersion(SDKDYB.getInstance().getContext());
        // The sign is the MD5 of the app version, channel and log key joined with no separator, so
        // version "1.0", channel "c1" and key "k" sign "1.0c1k". A null value joins as "null".
        requestData.put("sign", CryptogramUtil.encryptMD5(version + channelId + logKey));

        // Failure and the server reply are only logged; nothing is retried or returned to the
        // caller.
        HttpConnectionUtil.asyncConnect(url, requestData, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                Log.e(tag, "report log failed");
            }

            @Override
            public void onComplete(String data, Object extra) {
                Log.i(tag, "report log=" + data);
            }

        }, false);
    }
}
