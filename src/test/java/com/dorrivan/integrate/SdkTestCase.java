package com.dorrivan.integrate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.privacy.PrivacyConfig;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.sdk.R;
import com.dorrivan.integrate.sdk.SDKImpl;
import com.dorrivan.integrate.util.GravityEngineHelper;
import com.dorrivan.integrate.util.LifecycleHelper;
import com.dorrivan.integrate.util.OrderDbHelper;
import com.dorrivan.integrate.util.OrderStatusInquiry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;
import java.util.concurrent.Callable;

import cn.gravity.android.GravityEngineSDK;
import cn.uc.gamesdk.UCGameSdk;
import server.SdkServer;

/**
 * Starts the SDK's server stand-in for each test, points the sample's config at it, and drives
 * MainActivity as a person would. The SDK's singletons live on between tests in Robolectric's
 * class loader, so each test begins with them cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
    private static final Class<?>[] SINGLETONS = {ComponentFactory.class, SDKDYB.class, UserManager.class,
            SDKHelper.class, SDKImpl.class, LifecycleHelper.class, OrderDbHelper.class, OrderStatusInquiry.class,
            GravityEngineHelper.class, PluginManager.class, DYBAdComponent.class, HttpUrl.class, PrivacyConfig.class,
            PermissionFragment.class, UCGameSdk.class, GravityEngineSDK.class};

    /** The manifest's permissions, which Robolectric has not granted. */
    protected static final String[] PERMISSIONS = {Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE};

    protected SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new SdkServer(0);
        server.start();
        resetSdk();
    }

    /** Clears the SDK's singletons, as a new process would, and points the config at the server. */
    protected void resetSdk() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() != String.class) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? (Object) false : null);
                }
            }
        }
        setConfig("serverUrl", server.getUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Changes one setting of the sample's config for this test. */
    protected static void setConfig(String key, String value) throws Exception {
        Object config = ComponentFactory.getInstance().getSDKConfigData(RuntimeEnvironment.getApplication());
        Field field = config.getClass().getDeclaredField("properties");
        field.setAccessible(true);
        ((Properties) field.get(config)).setProperty(key, value);
    }

    protected void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Launches the app and goes through the privacy prompt, the permissions notice and the request. */
    protected void start() {
        launch();
        confirm("PrivacyAgreementPromptDlg", R.id.dyb_privacy_confirm);
        confirm("PermissionsInfoDlg", R.id.dyb_permissions_confirm);
        grantPermissions();
        waitForToast("DYBSDK 初始化成功！");
    }

    /** Answers the SDK's permission request as the system would. */
    protected void grantPermissions() {
        PermissionFragment fragment = waitFor(new Callable<PermissionFragment>() {
            @Override
            public PermissionFragment call() {
                for (Fragment f : activity.getFragmentManager().getFragments()) {
                    if (f instanceof PermissionFragment)
                        return (PermissionFragment) f;
                }
                return null;
            }
        });
        fragment.onRequestPermissionsResult(PermissionFragment.DYB_REQUEST_PERMISSION_CODE, PERMISSIONS, new int[2]);
    }

    /** The view of the dialog with this tag, once it shows. */
    protected View dialogView(final String tag) {
        return waitFor(new Callable<View>() {
            @Override
            public View call() {
                DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
                return dialog != null ? dialog.getView() : null;
            }
        });
    }

    protected void confirm(String tag, int buttonId) {
        dialogView(tag).findViewById(buttonId).performClick();
        idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
    }

    protected void login() {
        click(R.id.login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getInstance().getUserId() != null ? true : null;
            }
        });
    }

    /** Whether a plugin or the SDK logged this under DYB_SDK. */
    protected static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYB_SDK")) {
            if (item.msg.equals(message))
                return true;
        }
        return false;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast()) ? true : null;
            }
        });
        System.out.println("toast: " + text);
    }

    /** Runs the main looper until the value is there, as the SDK's replies come from worker threads. */
    protected static <T> T waitFor(Callable<T> value) {
        try {
            for (int i = 0; i < 1000; i++) {
                idle();
                T result = value.call();
                if (result != null)
                    return result;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
        return null;
    }

    /** Lets worker-thread replies arrive and run for a while, for checks that something did not happen. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
    }
}
