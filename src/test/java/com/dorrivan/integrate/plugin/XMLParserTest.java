/*
 * Feeds XMLParser and PluginManager plugin files that the test writes itself. Each file is zipped
 * into a temporary APK as assets/dyb_plugin.xml, added to a fresh AssetManager, and handed out by
 * PluginActivity's overridden getAssets, so parse must set the static assets field before the
 * activity is built. The tests check how unclosed plugins, missing configs and plugin classes that
 * cannot load are handled.
 */
package com.dorrivan.integrate.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class XMLParserTest {

    /** An activity whose plugin file is the test's. */
    public static class PluginActivity extends Activity {
        /**
         * Shared by every PluginActivity, and the last value set wins, so each parse replaces it
         * first.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            return assets;
        }
    }

    /** Assets that hold this text as the plugin file. */
    private static AssetManager assets(String xml) throws Exception {
        File apk = File.createTempFile("plugins", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry sits under assets/ because an APK's assets are read from that folder.
            zip.putNextEntry(new ZipEntry("assets/dyb_plugin.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    private static List<PluginBean> parse(String xml) throws Exception {
        PluginActivity.assets = assets(xml);
        return XMLParser.getPluginConfig(Robolectric.buildActivity(PluginActivity.class).get());
    }

    @Test
    public void pluginAddedAtItsEndWithConfigsOfItsConfigs() throws Exception {
        // The second plugin's tags are never closed, so only plugin a, whose end tag is read, is
        // returned, with the configs from its own configs block.
        List<PluginBean> plugins = parse("<plugins><plugin name=\"a\"><className>A</className>"
                + "<configs><config name=\"k\">v</config></configs></plugin>"
                + "<plugin name=\"b\"><className>B</className><configs><config name=\"x\">y</config>");
        assertEquals(1, plugins.size());
        assertEquals("A", plugins.get(0).getClassName());
        assertEquals("v", plugins.get(0).getMaps().get("k"));

        plugins = parse("<plugins><plugin name=\"a\"><className>A</className></plugin></plugins>");
        // A plugin with no configs block gets a null map, not an empty one.
        assertNull(plugins.get(0).getMaps());
    }

    @Test
    public void pluginThatCannotLoadIsSkipped() throws Exception {
        PluginActivity.assets = assets("<plugins><plugin name=\"x\"><className>no.such.Plugin</className></plugin>"
                + "<plugin name=\"t\"><className>com.dorrivan.integrate.plugin.TestPlugin</className></plugin></plugins>");
        PluginManager.getInstance().init(Robolectric.buildActivity(PluginActivity.class).get());
        PluginManager.getInstance().onPause();
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DYB_SDK"))
            log.append(item.msg).append('\n');
        // The missing class is logged and skipped, and the next plugin still loads and hears
        // onPause, in that order.
        assertTrue(log.toString().contains("can't load plugin no.such.Plugin\nTestPlugin init\nTestPlugin onPause"));
    }
}
