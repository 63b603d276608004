/*
 * Runs one blocking HTTP exchange per call on a new thread. connect encodes the map as a form
 * body, writes it with the chosen method and reads the whole reply as UTF-8 text. A Handler on the
 * main looper then delivers the outcome, so callbacks may touch the UI. Any IOException leaves the
 * response null and ends in onFault, including an error status that makes getInputStream throw.
 */
package com.dorrivan.integrate.network;

import android.os.Handler;
import android.os.Looper;

import com.dorrivan.integrate.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends form-encoded requests on a worker thread. The reply reaches the callback on the main
 * thread: onComplete with the body, or onFault when the request failed.
 */
public class HttpConnectionUtil {

    public enum HttpMethod {
        POST
    }

    public interface HttpConnectionCallback {
        void onFault();

        void onComplete(String response, Object custom);
    }

    public static void asyncConnect(String url, Map<String, Object> params, HttpMethod method, Object custom,
                                    HttpConnectionCallback callback) {
        // The short form always reports failures.
        asyncConnect(url, params, method, custom, callback, true);
    }

    /**
     * @param report whether a failed request is itself reported through LogUtil.reportLog
     */
    public static void asyncConnect(final String url, final Map<String, Object> params, final HttpMethod method,
                                    final Object custom, final HttpConnectionCallback callback, final boolean report) {
        // Created on the caller's thread but tied to the main looper, so the post below lands on
        // the main thread whatever thread called asyncConnect.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                try {
                    response = connect(url, params, method);
                } catch (IOException e) {
                    LogUtil.e("request failed: " + url + " " + e);
                }
                final String result = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onComplete(result, custom);
                            return;
                        }
                        // The failure is reported on the main thread, before onFault runs.
                        if (report) {
                            LogUtil.reportLog("request failed: " + url);
                        }
                        callback.onFault();
                    }
                });
            }
        }).start();
    }

    private static String connect(String url, Map<String, Object> params, HttpMethod method) throws IOException {
        StringBuilder body = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order, and a HashMap gives no fixed
        // order.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            Object value = entry.getValue();
            // Both key and value are URL-encoded and a null value becomes empty, e.g. {a="x y",
            // b=null} gives "a=x+y&b=".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each to connect and to read; a timeout surfaces as an IOException and so
            // as onFault.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(method.name());
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            // The body is fully written and the stream closed before the reply is read.
            os.close();
            InputStream is = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            is.close();
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on any exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
