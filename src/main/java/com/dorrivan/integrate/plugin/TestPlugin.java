/*
 * Implements the plugin callbacks by writing one "DYB_SDK" log line for each event and doing
 * nothing else. onLogoutSuccess and onEnterGame have empty bodies, so those two events leave no
 * log line.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

public class TestPlugin implements PluginInterface{
    private static final String tag = "DYB_SDK";
	@Override
	public void onInit(Activity activity, Map<String, String> configs) {
		Log.i(tag, "TestPlugin init");
	}

	@Override
	public void onResume() {
		Log.i(tag, "TestPlugin onResume");
	}

	@Override
	public void onPaySucess(PluginPayParams params) {
        Log.i(tag, "TestPlugin onPaySuccess");
	}

	@Override
	public void onPause() {
        Log.i(tag, "TestPlugin onPause");
	}

	@Override
	public void onRegister() {
        Log.i(tag, "TestPlugin onRegister");
	}

	@Override
	public void onCreateOrder(PluginPayParams params) {
		Log.i(tag, "TestPlugin onCreateOrder");
	}

	@Override
	public void onLoginSuccess(String data) {
		Log.i(tag, "TestPlugin onLoginSuccess");
	}

	@Override
	public void onLogoutSuccess() {
		
	}

	@Override
	public void onRoleCreate(PluginRoleParams params) {
		Log.i(tag, "TestPlugin onRoleCreate");
	}

	@Override
	public void onRoleUpgrade(PluginRoleParams params) {
		Log.i(tag, "TestPlugin onRoleUpgrade");
	}

	@Override
	public void onEnterGame(PluginRoleParams params) {

	}

	@Override
	public void onExitApp() {
		Log.i(tag, "TestPlugin onExitApp");
	}

}
