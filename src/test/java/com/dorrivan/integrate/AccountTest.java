/*
 * Robolectric tests of the account flow through the activity's buttons. They cover a login success
 * with its plugin and analytics events, a login refused early or by the server, logout, and
 * account switching from the button and from UCGameSdk's switch request.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.gravity.android.GravityEngineSDK;
import cn.uc.gamesdk.UCGameSdk;

public class AccountTest extends SdkTestCase {

    @Test
    public void loginShowsServerUserAndRegisters() {
        start();
        click(R.id.login);
        String toast = waitFor(new Callable<String>() {
            @Override
            public String call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // Yields the toast only once a login success toast has appeared, and null before
                // that.
                return toast.startsWith("DYBSDK 登录成功！") ? toast : null;
            }
        });
        // The toast must carry the logged-in user id, an underscore and 32 lower-case hex digits,
        // the shape encryptMD5 returns.
        assertTrue(toast.matches("DYBSDK 登录成功！ " + UserManager.getInstance().getUserId() + "_[0-9a-f]{32}"));
        assertTrue(logged("TestPlugin onLoginSuccess"));
        assertTrue(logged("TestPlugin onRegister"));
        // The first event GravityEngineSDK records must be the registration.
        assertEquals("register", GravityEngineSDK.getInstance().getEvents().get(0));
    }

    @Test
    public void loginFailsBeforeInitAndWhenServerRefuses() {
        launch();
        click(R.id.login);
        // Asserted at once with no wait: right after launch, the login fails synchronously.
        assertEquals("DYBSDK 登录失败！", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Called directly with an empty first argument; this failure arrives later, hence
        // waitForToast.
        UserManager.getInstance().login("", activity);
        waitForToast("DYBSDK 登录失败！");
    }

    @Test
    public void logout() {
        start();
        login();
        click(R.id.logout);
        waitForToast("DYBSDK 账号退出成功!");
    }

    @Test
    public void switchAccountAfterRefusedLogoutLogsInAgain() {
        start();
        click(R.id.logout); // refused: nobody is logged in yet
        login();
        ShadowToast.reset();
        click(R.id.switchAccount);
        // The switch toast shows synchronously, before the new login completes.
        assertEquals("DYBSDK 切换账号!", ShadowToast.getTextOfLatestToast());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast().startsWith("DYBSDK 登录成功！") ? true : null;
            }
        });
    }

    @Test
    public void channelSwitchRequestReachesSwitchListener() {
        start();
        login();
        UCGameSdk.defaultSdk().requestAccountSwitch();
        assertEquals("DYBSDK 切换账号!", ShadowToast.getTextOfLatestToast());
    }
}
