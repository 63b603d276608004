/*
 * Checks ad init and video playback through the activity's buttons. It also checks that a blank
 * app id or unit id in the config produces the expected failure toasts.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;

import com.dorrivan.integrate.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdTest extends SdkTestCase {

    @Test
    public void adsInitAndVideoPlays() {
        launch();
        assertEquals("DYBSDK 广告初始化成功", ShadowToast.getTextOfLatestToast());
        click(R.id.videoAd);
        assertEquals("Video  play complete", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedInitMakesShowsFail() throws Exception {
        // A blank app id makes init fail, so the banner show is refused with "ad not initialised".
        setConfig("adAppId", "");
        launch();
        assertEquals("DYBSDK 广告初始化失败app id missing", ShadowToast.getTextOfLatestToast());
        click(R.id.bannerAd);
        assertEquals("Banner load failed: ad not initialised", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingUnitIdFailsItsShow() throws Exception {
        // Only the unit id is blank, so init succeeds and the show itself fails.
        setConfig("insertAdId", "");
        launch();
        click(R.id.insertAd);
        assertEquals("Insert load failed: ad unit id missing", ShadowToast.getTextOfLatestToast());
    }
}
