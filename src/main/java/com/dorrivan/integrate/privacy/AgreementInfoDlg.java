/*
 * Shows the user agreement or privacy policy in a dialog fragment with a title and a confirm
 * button that closes it. When the "openUrl" argument is non-empty, a WebView is shown and loads
 * that page without cache, with text zoom set by orientation. While that WebView exists, the back
 * key steps back through its history and never closes the dialog. onStart sizes the window as a
 * share of the screen, and setCancelable always passes false.
 */
package com.dorrivan.integrate.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class AgreementInfoDlg extends BaseDialogFragment {

    public static final String TITLE_AGREEMENT = "用 户 协 议";

    public static final String TITLE_PRIVACY = "隐 私 政 策";

    public static final int TYPE_AGREEMENT = 1;

    public static final int TYPE_PRIVACY = 2;

    public static final int TYPE_OPENURL = 3;

    private TextView mTitleTv;

    private TextView mContent;

    private TextView mConfirmTv;

    private WebView mWebView;

    /**
     * On a press, hides the soft keyboard if it is active. Returning false lets the touch carry on
     * to normal handling.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN && imm.isActive()) {
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getActivity(), "dyb_rh_color_transparent"));
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // While the WebView exists, back is consumed even when there is no history to go
                // back to. Without a WebView, false leaves the key to default handling.
                if (mWebView != null && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    }
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_agreement_info_dlg"), container);

        mTitleTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_title"));
        mContent = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_content"));

        int type = getArguments().getInt("type");
        // Any type other than TYPE_AGREEMENT gets the privacy title.
        mTitleTv.setText(type == TYPE_AGREEMENT ? TITLE_AGREEMENT : TITLE_PRIVACY);

        // mWebView is set only on this branch. When it stays null, the key listener and onDismiss
        // skip their WebView work.
        if (!TextUtils.isEmpty(getArguments().getString("openUrl"))) {
            mWebView = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_webview"));
            mWebView.setVisibility(View.VISIBLE);

            mWebView.getSettings().setUseWideViewPort(true);
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.setVerticalScrollBarEnabled(false);

            int orientation = getActivity().getResources().getConfiguration().orientation;
            // Portrait text is drawn at 300 percent, landscape at 200 percent.
            mWebView.getSettings().setTextZoom(orientation == Configuration.ORIENTATION_PORTRAIT ? 300 : 200);
            mWebView.loadUrl(getArguments().getString("openUrl"));
        }

        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_agreement_info_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int[] dis = DeviceUtil.getScreenWidthAndHeight(getActivity());
            boolean landscape = DeviceUtil.isScreenLandscape(getActivity());
            if (landscape) {
                // Taking dis[0] as 1920 and dis[1] as 1080 in landscape, the window is 1536 by
                // 972. In portrait, 1080 by 1920 gives 972 by 1152.
                dialog.getWindow().setLayout((int) (dis[0] * 0.8), (int) (dis[1] * 0.9));
            } else {
                dialog.getWindow().setLayout((int) (dis[0] * 0.9), (int) (dis[1] * 0.6));
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mWebView != null) {
            // Loading a blank page stops the shown content, and dropping the reference makes the
            // back key fall back to default handling.
            mWebView.loadUrl("about:blank");
            mWebView = null;
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored, so the dialog can never be made cancelable through this call.
        super.setCancelable(false);
    }
}
