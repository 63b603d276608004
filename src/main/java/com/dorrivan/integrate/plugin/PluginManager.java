/*
 * Keeps the plugins that loaded and passes each SDK event to them in load order, which is the
 * order XMLParser returns the entries. Until init runs the list is empty, and every hook call does
 * nothing.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the plugins that assets/dyb_plugin.xml lists and hands each of them the SDK's events.
 */
public class PluginManager {
    private static final String TAG = "DYB_SDK";
    private static PluginManager mInstance;
    /**
     * Filled only by init; each event method walks it on the caller's thread.
     */
    private final List<PluginInterface> mPlugins = new ArrayList<>();

    public static PluginManager getInstance() {
        if (mInstance == null)
            mInstance = new PluginManager();
        return mInstance;
    }

    /** A plugin whose class can't be loaded is logged and skipped. */
    public void init(Activity activity) {
        // Clearing first means a repeated init replaces the plugins instead of adding a second
        // copy of each.
        mPlugins.clear();
        for (PluginBean bean : XMLParser.getPluginConfig(activity)) {
            try {
                // newInstance needs a public no-argument constructor. A class that doesn't
                // implement PluginInterface fails the cast and is skipped, like a class that can't
                // be found.
                PluginInterface plugin = (PluginInterface) Class.forName(bean.getClassName()).newInstance();
                // The plugin joins the list only after onInit returns, so one whose onInit throws
                // gets no later events.
                plugin.onInit(activity, bean.getMaps());
                mPlugins.add(plugin);
            } catch (Exception e) {
                Log.e(TAG, "can't load plugin " + bean.getClassName(), e);
            }
        }
    }

    public void onResume() {
        // An exception from one plugin's hook reaches the caller, and the plugins after it miss
        // that event.
        for (PluginInterface plugin : mPlugins)
            plugin.onResume();
    }

    public void onPause() {
        for (PluginInterface plugin : mPlugins)
            plugin.onPause();
    }

    public void onLoginSuccess(String data) {
        for (PluginInterface plugin : mPlugins)
            plugin.onLoginSuccess(data);
    }

    public void onRegister() {
        for (PluginInterface plugin : mPlugins)
            plugin.onRegister();
    }

    public void onLogoutSuccess() {
        for (PluginInterface plugin : mPlugins)
            plugin.onLogoutSuccess();
    }

    public void onCreateOrder(PluginPayParams params) {
        for (PluginInterface plugin : mPlugins)
            plugin.onCreateOrder(params);
    }

    public void onPaySucess(PluginPayParams params) {
        for (PluginInterface plugin : mPlugins)
            plugin.onPaySucess(params);
    }

    public void onEnterGame(PluginRoleParams params) {
        for (PluginInterface plugin : mPlugins)
            plugin.onEnterGame(params);
    }

    public void onRoleCreate(PluginRoleParams params) {
        for (PluginInterface plugin : mPlugins)
            plugin.onRoleCreate(params);
    }

    public void onRoleUpgrade(PluginRoleParams params) {
        for (PluginInterface plugin : mPlugins)
            plugin.onRoleUpgrade(params);
    }

    public void onExitApp() {
        for (PluginInterface plugin : mPlugins)
            plugin.onExitApp();
    }
}
