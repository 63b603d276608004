/*
 * Launches the sample, takes the activity through pause, stop and destroy, and checks that the
 * plugin named in the app's plugin config heard init, resume, pause and app exit, in that order.
 * It also checks that the config holds just that plugin and its appKey.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;

import com.dorrivan.integrate.plugin.PluginBean;
import com.dorrivan.integrate.plugin.XMLParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class PluginTest extends SdkTestCase {

    @Test
    public void shippedPluginIsLoadedAndHearsLifecycle() {
        launch();
        controller.pause().stop().destroy();
        List<String> hooks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYB_SDK")) {
            if (item.msg.startsWith("TestPlugin"))
                hooks.add(item.msg);
        }
        assertEquals("[TestPlugin init, TestPlugin onResume, TestPlugin onPause, TestPlugin onExitApp]", hooks.toString());

        List<PluginBean> plugins = XMLParser.getPluginConfig(activity);
        assertEquals(1, plugins.size());
        assertEquals("com.dorrivan.integrate.plugin.TestPlugin", plugins.get(0).getClassName());
        assertEquals("test_plugin_key", plugins.get(0).getMaps().get("appKey"));
    }
}
