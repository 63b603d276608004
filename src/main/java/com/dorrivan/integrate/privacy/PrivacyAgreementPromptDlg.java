/*
 * Shows a modal privacy prompt that the user must either accept or answer by ending the process.
 * onCreateView locks the dialog against cancellation, builds text with two tappable links and
 * reads both link URLs from the SDK config. onResume accepts on the user's behalf when either URL
 * is empty, and onStart sizes the window as a fraction of the screen. Accepting stores a
 * persistent flag through PrivacyStateUtil, calls the registered listener and dismisses; tapping a
 * link opens AgreementInfoDlg with a type code and a URL.
 */
package com.dorrivan.integrate.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class PrivacyAgreementPromptDlg extends BaseDialogFragment
{

    private TextView mRefuseTv;
    private TextView mConfirmTv;
    private TextView mInfoTv;

    private PrivacyConfirmListener confirmListener;
    private String mAgreementUrl;
    private String mPrivacyUrl;

    /**
     * On each finger-down over the decor view the soft keyboard is hidden; returning false lets
     * the touch continue to the views beneath.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (manager.isActive() && v != null) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    /**
     * 是否需要展示提示
     */
    public static boolean canShow(Context context) {
        // True until setAgreePrivacy has stored the flag, so after one acceptance the prompt is
        // reported as not needed.
        return !PrivacyStateUtil.isAgreePrivacy(context);
    }

    public void setConfirmListener(PrivacyConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        // With the two calls above this leaves only the two buttons as a way out: the key listener
        // returns true for the back key, consuming it, and false for every other key.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtil.getColorId(getActivity(), "dyb_rh_color_transparent"));
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);


        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_privacy_agreement_dlg"), container);

        mRefuseTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_privacy_refuse"));
        mRefuseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefuse();
            }
        });
        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_privacy_confirm"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        mInfoTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_privacy_info"));
        // initContent runs before the URLs below are read, which works because the link spans read
        // mAgreementUrl and mPrivacyUrl only when tapped.
        mInfoTv.setText(initContent());
        mInfoTv.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what lets the ClickableSpans receive taps; the transparent
        // highlight stops a tapped link from flashing a background.
        mInfoTv.setMovementMethod(LinkMovementMethod.getInstance());

        SDKConfigData configData = ComponentFactory.getInstance().getSDKConfigData(getActivity());
        // A missing or empty value here makes onResume accept automatically.
        mPrivacyUrl = configData.getValue("channel_privacy_url");
        mAgreementUrl = configData.getValue("channel_agreement_url");

        System.out.println("channel_privacy_url: " + mPrivacyUrl);
        System.out.println("channel_agreement_url: " + mAgreementUrl);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // If either URL is empty the prompt accepts on the user's behalf: the flag is stored, the
        // listener runs and the dialog closes as soon as it resumes.
        if (TextUtils.isEmpty(mPrivacyUrl) || TextUtils.isEmpty(mAgreementUrl)) {
            onConfirm();
        }
    }

    private void onConfirm() {
        // The flag is written before the listener runs, so canShow already returns false inside
        // the callback; dismissAllowingStateLoss lets this also run after state has been saved
        // without throwing.
        PrivacyStateUtil.setAgreePrivacy(getActivity());
        if (confirmListener != null) confirmListener.onConfirm();
        dismissAllowingStateLoss();
    }

    private void onRefuse() {
        // Refusing ends the whole process with status 0 and stores no flag, so canShow stays true
        // and the prompt appears again on the next start.
        System.exit(0);
    }

    private SpannableString initContent() {
        // The span offsets below are character indices into this string: 4 to 8 covers the four
        // characters naming the user agreement and 9 to 13 the four naming the privacy policy,
        // skipping the joining character at index 8. Changing the text means changing every
        // offset.
        String content = "点击查看用户协议和隐私政策";
        SpannableString spString = new SpannableString(content);
        spString.setSpan(new UnderlineSpan(), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Type 1 marks the user agreement, type 2 below the privacy policy; each URL is
                // the field's value at tap time.
                showAgreementInfo(1, mAgreementUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the underline set by super but replaces the text color with the paint's
                // link color.
                ds.setColor(ds.linkColor);
            }
        }, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#56649d")), 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        spString.setSpan(new UnderlineSpan(), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                showAgreementInfo(2, mPrivacyUrl);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ds.linkColor);
            }
        }, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spString.setSpan(new ForegroundColorSpan(Color.parseColor("#56649d")), 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spString;
    }

    private void showAgreementInfo(int t, String openUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", t);
        bundle.putString("openUrl", openUrl);
        AgreementInfoDlg dialog = new AgreementInfoDlg();
        dialog.setArguments(bundle);
        FragmentManagerDlgUtils.showDialog(getFragmentManager(), dialog, "AgreementInfoDlg");
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored, so no caller can make this dialog cancelable.
        super.setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Portrait uses 85 percent of the first entry and 60 percent of the second, landscape
            // 80 and 85 percent. For example, entries 1080 and 1920 in portrait give a 918 by 1152
            // window; the casts drop fractions.
            int[] wh = DeviceUtil.getScreenWidthAndHeight(getActivity());
            if (DeviceUtil.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (wh[0] * 0.8), (int) (wh[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (wh[0] * 0.85), (int) (wh[1] * 0.6));
            }
        }
    }
}
