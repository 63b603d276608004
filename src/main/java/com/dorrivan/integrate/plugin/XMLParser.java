/*
 * Reads the "dyb_plugin.xml" asset with a pull parser and builds one PluginBean for each plugin
 * element. The applicationName, className and configs children of a plugin fill its bean. Any
 * exception stops the parse, and the beans finished up to that point are returned.
 */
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

    private static final String TAG = "DYB_SDK";
    private static final String PLUGIN_CONFIG_FILE = "dyb_plugin.xml";

    public static ArrayList<PluginBean> getPluginConfig(Context context) {
        ArrayList<PluginBean> pluginBeans = new ArrayList<PluginBean>();
        PluginBean pluginBean = null;
        Map<String, String> configs = null;
        AssetManager assetManager = context.getAssets();
        XmlPullParser parser = Xml.newPullParser();
        // try-with-resources closes the asset stream. A missing asset throws here, is caught
        // below, and yields an empty list.
        try (InputStream is = assetManager.open(PLUGIN_CONFIG_FILE)) {
            parser.setInput(is, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String tag = parser.getName();
                        // Taken from every start tag but used only by plugin and config elements.
                        String name = parser.getAttributeValue(null, "name");
                        if (TextUtils.equals(tag, "plugin")) {
                            pluginBean = new PluginBean();
                            pluginBean.setName(name);
                        }
                        if (TextUtils.equals("applicationName", tag)) {
                            // nextText reads the element's text and moves past its end tag, so the
                            // END_TAG case below never sees this element.
                            pluginBean.setApplicationName(parser.nextText());
                        }

                        if (TextUtils.equals("className", tag)) {
                            pluginBean.setClassName(parser.nextText());
                        }

                        if (TextUtils.equals("configs", tag)) {
                            // A new map is made for each configs element. Config elements must sit
                            // inside configs, and configs inside a plugin, for the map and bean to
                            // exist.
                            configs = new HashMap<>();
                        }
                        if (TextUtils.equals("config", tag)) {
                            // For a repeated config name, the later value replaces the earlier one
                            // in the map.
                            configs.put(name, parser.nextText());
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        if (TextUtils.equals(parser.getName(), "plugin")) {
                            Log.i(TAG, "PluginBean=" + pluginBean.toString());
                            // The bean is added only when its closing plugin tag is reached, so a
                            // plugin cut off by an error is left out.
                            pluginBeans.add(pluginBean);
                        }
                        if (TextUtils.equals(parser.getName(), "configs")) {
                            // The map is attached when configs closes, after all its config
                            // entries have been read.
                            pluginBean.setMaps(configs);
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Log.i(TAG, e.getMessage());
            e.printStackTrace();
        }
        Log.i(TAG, "PluginBeans size=" + pluginBeans.size());

        return pluginBeans;
    }
}
