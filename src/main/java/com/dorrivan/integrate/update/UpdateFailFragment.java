/*
 * startFragment stores the address in the fragment's arguments and adds the fragment without a
 * container, so only its dialog shows. onCreateDialog reads the address back from those arguments
 * when the dialog is built.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Says that the update's download failed and offers its address to open in a browser. Cancel
 * ends the app, as UpdateDlgFragment's does.
 */
public class UpdateFailFragment extends DialogFragment {
    private static final String ARG_PARAM_URL = "url";

    public static void startFragment(Activity activity, String url) {
        UpdateFailFragment fragment = new UpdateFailFragment();
        // Back presses and outside touches don't dismiss it, so the user has to press one of the
        // two buttons.
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        // Arguments survive the fragment's recreation, unlike a field, so the address is still
        // there after a configuration change.
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(fragment, "")
                .commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String url = getArguments().getString(ARG_PARAM_URL);
        return new AlertDialog.Builder(getActivity())
                .setTitle("新版apk下载失败~")
                .setMessage("请在浏览器中打开下载地址：\n" + url)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Ends the whole process at once with status 0, instead of finishing the
                        // activity.
                        System.exit(0);
                    }
                })
                .create();
    }
}
