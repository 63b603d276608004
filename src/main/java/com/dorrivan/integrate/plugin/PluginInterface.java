package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * A plugin that assets/dyb_plugin.xml lists; the SDK calls each hook where its event happens.
 */
public interface PluginInterface {
    void onInit(Activity activity, Map<String, String> configs);

    void onResume();

    void onPaySucess(PluginPayParams params);

    void onPause();

    void onRegister();

    void onCreateOrder(PluginPayParams params);

    void onLoginSuccess(String data);

    void onLogoutSuccess();

    void onRoleCreate(PluginRoleParams params);

    void onRoleUpgrade(PluginRoleParams params);

    void onEnterGame(PluginRoleParams params);

    void onExitApp();
}
