/*
 * Covers the first launch of the sample: the privacy prompt, the permissions notice with its one
 * row, the permission request and the init toast. It also covers a failing game id, the agreement
 * link, a second launch and a server that cannot be reached. Each test builds MainActivity through
 * SdkTestCase, which clears the SDK's singletons first.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivan.integrate.privacy.AgreementInfoDlg;
import com.dorrivan.integrate.privacy.PrivacyStateUtil;
import com.dorrivan.integrate.sdk.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends SdkTestCase {

    @Test
    public void startGoesThroughPromptNoticeAndPermissionsToInit() {
        launch();
        confirm("PrivacyAgreementPromptDlg", R.id.dyb_privacy_confirm);
        // Confirming the prompt records the agreement, so PrivacyStateUtil reads it back at once.
        assertTrue(PrivacyStateUtil.isAgreePrivacy(activity));
        ViewGroup rows = dialogView("PermissionsInfoDlg").findViewById(R.id.dyb_permissions_container);
        assertEquals(1, rows.getChildCount());
        assertEquals("设备信息", ((TextView) rows.findViewById(R.id.dyb_permissions_name)).getText().toString());
        confirm("PermissionsInfoDlg", R.id.dyb_permissions_confirm);
        grantPermissions();
        waitForToast("DYBSDK 初始化成功！");
    }

    @Test
    public void gameIdZeroFailsInit() throws Exception {
        // Set before launch so that init reads the changed config; a game id of 0 makes init fail.
        setConfig("ucGameId", "0");
        launch();
        confirm("PrivacyAgreementPromptDlg", R.id.dyb_privacy_confirm);
        confirm("PermissionsInfoDlg", R.id.dyb_permissions_confirm);
        grantPermissions();
        waitForToast("DYBSDK 初始化失败，请退出重试！");
    }

    @Test
    public void agreementLinkOpensAgreementInfo() {
        launch();
        TextView info = dialogView("PrivacyAgreementPromptDlg").findViewById(R.id.dyb_privacy_info);
        Spanned text = (Spanned) info.getText();
        // The first clickable span in the prompt text is the agreement link; its onClick opens
        // AgreementInfoDlg, whose WebView loads the agreement page from the app's assets.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(info);
        View dialog = dialogView("AgreementInfoDlg");
        assertEquals(AgreementInfoDlg.TITLE_AGREEMENT,
                ((TextView) dialog.findViewById(R.id.dyb_agreement_info_title)).getText().toString());
        WebView page = dialog.findViewById(R.id.dyb_agreement_info_webview);
        assertEquals("file:///android_asset/dyb_agreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void nextLaunchAsksNothingAgain() throws Exception {
        start();
        controller.pause().stop().destroy();
        // Clearing the singletons and toasts acts as a new process, but the agreement outlives
        // this, so the second launch reaches init with no prompt.
        resetSdk();
        ShadowToast.reset();
        launch();
        waitForToast("DYBSDK 初始化成功！");
        assertNull(activity.getFragmentManager().findFragmentByTag("PrivacyAgreementPromptDlg"));
    }

    @Test
    public void unreachableServerStillInits() {
        // With the server stopped, no prompt or notice is confirmed and the test goes straight to
        // the permission request, yet init still succeeds.
        server.stop();
        launch();
        grantPermissions();
        waitForToast("DYBSDK 初始化成功！");
    }
}
