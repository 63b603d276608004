package com.dorrivan.integrate.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class XMLParser {

    private static final String Tag = "DYB_SDK";
    private static final String PLUGIN_CONFIG_FILE = "dyb_plugin.xml";

    /**
     * Reads assets/dyb_plugin.xml. The expected shape is <plugin name> containing applicationName,
     * className and <configs> with <config name> entries. A missing file or any parse error is
     * logged, and the plugins completed so far are returned, possibly an empty list.
     */
    public static ArrayList<PluginBean> getPluginConfig(Context context) {
        ArrayList<PluginBean> PluginBeans = new ArrayList<PluginBean>();
        PluginBean mPluginBean = null;
        Map<String, String> configs = null;
        AssetManager mManager = context.getAssets();
        XmlPullParser mPullParser = Xml.newPullParser();
        try (InputStream is = mManager.open(PLUGIN_CONFIG_FILE)) {
            mPullParser.setInput(is, "utf-8");
            int eventType = mPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = mPullParser.getName();
                        String name = mPullParser.getAttributeValue(null, "name");
                        if (TextUtils.equals(tag, "plugin")) {
                            mPluginBean = new PluginBean();
                            mPluginBean.setName(name);
                        }
                        // These branches use the most recent plugin. An element like this before
                        // any <plugin> throws, and the error ends parsing.
                        if (TextUtils.equals("applicationName", tag)) {
                            // nextText reads the element text and moves to its END_TAG. That
                            // END_TAG is therefore not seen again in the END_TAG branch.
                            mPluginBean.setApplicationName(mPullParser.nextText());
                        }

                        if (TextUtils.equals("className", tag)) {
                            mPluginBean.setClassName(mPullParser.nextText());
                        }

                        if (TextUtils.equals("configs", tag)) {
                            configs = new HashMap<>();
                        }
                        if (TextUtils.equals("config", tag)) {
                            configs.put(name, mPullParser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // A plugin is added only when its closing tag is reached. Its configs are
                        // attached earlier, at </configs>.
                        if (TextUtils.equals(mPullParser.getName(), "plugin")) {
                            Log.i(Tag, "PluginBean=" + mPluginBean.toString());
                            PluginBeans.add(mPluginBean);
                        }
                        if (TextUtils.equals(mPullParser.getName(), "configs")) {
                            mPluginBean.setMaps(configs);
                        }
                        break;
                }
                eventType = mPullParser.next();
            }
        } catch (Exception e) {
            Log.i(Tag, e.getMessage());
            e.printStackTrace();
        }
        Log.i(Tag, "PluginBeans size=" + PluginBeans.size());

        return PluginBeans;
    }
}
