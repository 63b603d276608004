/*
 * Shows a dialog that cannot be cancelled, with one PermissionInfoView row for each PowerConfig
 * entry from PrivacyConfig. Outside touches and the back key are ignored, so the confirm button is
 * the only way out. On confirm, the optional listener runs first, then PrivacyStateUtil records
 * the privacy agreement, then FragmentManagerDlgUtils dismisses every dialog in the fragment
 * manager. onStart sizes the window as a share of the screen by orientation.
 */
package com.dorrivan.integrate.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.util.ArrayList;

public class PermissionsInfoDlg extends BaseDialogFragment {

    private TextView mConfirmTv;
    private LinearLayout mContainerLl;

    /**
     * On a press, hides the soft keyboard if it is active, and returns false so the touch still
     * reaches the views.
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

    private PrivacyConfirmListener confirmListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setOnTouchListener(onTouchListener);
        // Together with the key listener below, these block every way of closing the dialog other
        // than the confirm button.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed whether it is pressed or released, so it never closes the
                // dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_permissions_info_dlg"), container);
        mConfirmTv = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_permissions_confirm"));
        mContainerLl = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_permissions_container"));
        mConfirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and must be set with setConfirmListener before the
                // click to be called.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // The agreement is stored before all dialogs are dismissed, including any
                // AgreementInfoDlg still open.
                PrivacyStateUtil.setAgreePrivacy(getActivity());
                FragmentManagerDlgUtils.dismissAll(getFragmentManager());
            }
        });

        ArrayList<PrivacyConfig.PowerConfig> configs = PrivacyConfig.getInstance().getPowerConfig();
        // With a null or empty list, no rows are added and only the confirm button shows.
        if (configs != null && configs.size() > 0) {
            for (PrivacyConfig.PowerConfig config : configs) {
                PermissionInfoView itemView = new PermissionInfoView(getActivity(), config);
                mContainerLl.addView(itemView);
            }
        }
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
                // Taking dis[0] as 1920 and dis[1] as 1080 in landscape, the window is 1632 by
                // 918. In portrait, 1080 by 1920 gives 918 by 1152.
                dialog.getWindow().setLayout((int) (dis[0] * 0.8), (int) (dis[1] * 0.85));
            } else {
                dialog.getWindow().setLayout((int) (dis[0] * 0.85), (int) (dis[1] * 0.6));
            }
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored, so the dialog always stays non-cancelable.
        super.setCancelable(false);
    }

    /**
     * This is a plain field, so a fragment the system recreates starts with no listener until one
     * is set again.
     */
    public void setConfirmListener(PrivacyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
