/*
 * Sends each kind of role data from the sample's buttons and checks that it reaches the test
 * server, UCGameSdk's role data and the plugin hooks, and that a failed upload is reported. It
 * also covers the creation-time boundary in setData, and checks that a failed HTTP request is
 * reported to the server once.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.sdk.R;
import com.dorrivan.integrate.sdk.SDKImpl;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import cn.uc.gamesdk.UCGameSdk;

public class RoleDataTest extends SdkTestCase {

    /**
     * Each button waits for its own success toast before the next click, so the server must list
     * the four report types in this order.
     */
    @Test
    public void eachTypeReachesChannelPluginsAndServer() {
        start();
        login();
        click(R.id.entry);
        waitForToast("DYBSDK 用户信息上传成功！ ENTER_GAME");
        click(R.id.create);
        waitForToast("DYBSDK 用户信息上传成功！CREATE_ROLE");
        click(R.id.levelup);
        waitForToast("DYBSDK 用户信息上传成功！ LEVEL_UP");
        click(R.id.exitGame);
        waitForToast("DYBSDK 用户信息上传成功！ EXIT");

        List<String> types = new ArrayList<>();
        for (String[] report : server.getReports())
            types.add(report[0]);
        assertEquals("[ENTER_GAME, CREATE_ROLE, LEVEL_UP, EXIT]", types.toString());
        assertEquals("666", UCGameSdk.defaultSdk().getRoleData().get("roleId"));
        assertTrue(logged("TestPlugin onRoleCreate"));
        assertTrue(logged("TestPlugin onRoleUpgrade"));
    }

    @Test
    public void failedUploadReachesSetDataFail() {
        start();
        // The server is stopped before any login, so the ENTER_GAME upload fails and shows the
        // failure toast.
        server.stop();
        click(R.id.entry);
        waitForToast("DYBSDK 用户信息上传失败！ ENTER_GAME");
    }

    @Test
    public void roleCreatedBefore2018IsGivenTheCurrentTime() {
        start();
        SubmitExtraDataParams role = new SubmitExtraDataParams();
        role.setRoleId("1");
        role.setRoleLevel("2");
        role.setrExInfo("1514739660");
        // A creation time of 1514739660 is replaced by a time no earlier than now, while
        // 1514739661, one second later, passes through unchanged, so the boundary lies between
        // these two values.
        long now = System.currentTimeMillis() / 1000;
        SDKImpl.getInstance().setData(activity, role);
        assertTrue((Long) UCGameSdk.defaultSdk().getRoleData().get("roleCTime") >= now);

        role.setrExInfo("1514739661");
        SDKImpl.getInstance().setData(activity, role);
        assertEquals(1514739661L, UCGameSdk.defaultSdk().getRoleData().get("roleCTime"));
    }

    @Test
    public void failedRequestIsReportedOnce() throws Exception {
        start();
        // A one-element array lets the anonymous callback set a flag that the test thread reads.
        final boolean[] fault = {false};
        // The request goes to port 1 of the local host, and the test waits for its onFault.
        HttpConnectionUtil.asyncConnect("http://127.0.0.1:1/", new HashMap<String, Object>(),
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        fault[0] = true;
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                    }
                });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fault[0] && server.getReports().size() > 0 ? true : null;
            }
        });
        // settle gives a duplicate report time to arrive before the count is checked, so exactly
        // one EVENT report must remain.
        settle();
        assertEquals(1, server.getReports().size());
        assertEquals("EVENT", server.getReports().get(0)[0]);
    }
}
