/*
 * Shows a non-cancelable update dialog that downloads an APK through UpdateApkIntentService and
 * then launches the system installer. startFragment packs the URL and message into arguments,
 * onCreate reads them back, and onCreateView binds the views. A tap on the update button starts
 * the service with a DownloadHandler. That handler receives start, progress, complete and fail
 * messages and writes into this fragment's views and its isRunning and apkPath fields. A failure
 * hands the URL to UpdateFailFragment and closes this dialog, while declining the update exits the
 * process.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class UpdateDlgFragment extends DialogFragment {

    private static final String ARG_PARAM_URL = "url";
    private static final String ARG_PARAM_MSG = "msg";

    /**
     * Matched against Message.what in DownloadHandler; any other what value is ignored.
     */
    public static final int DOWNLOAD_STATUS_START = 1000; //下载开始
    public static final int DOWNLOAD_STATUS_PROCESS = 1001; //下载进行中
    public static final int DOWNLOAD_STATUS_COMPLETE = 1002; //下载结束
    public static final int DOWNLOAD_STATUS_FAIL = 1003; //下载失败

    /**
     * Fractions of the screen width that onStart uses for the dialog width.
     */
    private static final double PORTRAIT_SCREEN_SIZE = 0.9;
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;

    private static final int TAG_UPDATE = 1;
    private static final int TAG_INSTALL = 2;

    private String downloadUrl;
    private String dlgMsg;

    private TextView tvFileSize;
    private Button btnUpdate, btnCancel, btnInstall;
    private ProgressBar progressBar;
    private TextView tvPercent;

    /**
     * Stays null until a DOWNLOAD_STATUS_COMPLETE message sets it, so installApk does nothing
     * before then.
     */
    private String apkPath;
    private String fileSize;
    /**
     * Blocks a second download from repeated taps; only a completed download clears it.
     */
    private boolean isRunning = false; //记录是否正在下载

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so the
     * buttons are the only way out. commitAllowingStateLoss lets the add go through even after the
     * activity has saved its state, at the cost of the dialog not being restored.
     */
    public static void startFragment(Activity activity, String url, String msg) {
        UpdateDlgFragment fragment = new UpdateDlgFragment();
        fragment.setCancelable(false);
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM_URL, url);
        bundle.putString(ARG_PARAM_MSG, msg);
        fragment.setArguments(bundle);
        activity.getFragmentManager().beginTransaction().add(fragment, "")
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key defaults to an empty string, which onCreateView treats as "keep the
            // layout's own message text".
            downloadUrl = getArguments().getString(ARG_PARAM_URL, "");
            dlgMsg = getArguments().getString(ARG_PARAM_MSG, "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            // The width follows the current screen width. A 1080-pixel portrait width gives
            // (int)(1080 * 0.9) = 972 pixels, and a 1920-pixel landscape width gives 1152. The
            // height always fills the window.
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (DeviceUtil.isScreenLandscape(getActivity())) {
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    public UpdateDlgFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is added, so the title is dropped here,
        // and the transparent background leaves the layout's own background as the only one shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout and view ids are looked up by name at run time through ResourceUtil, not
        // through R constants.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_update_layout"), container);
        TextView tvDlgMsgTextView = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_tv_dlg_msg"));
        if (!TextUtils.isEmpty(dlgMsg))
            tvDlgMsgTextView.setText(dlgMsg);

        tvFileSize = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_tv_file_size"));
        btnUpdate = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_btn_update"));
        btnUpdate.setTag(TAG_UPDATE);
        btnUpdate.setOnClickListener(onClickListener);
        btnCancel = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_btn_cancel"));
        btnCancel.setOnClickListener(onClickListener);
        btnInstall = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_btn_install"));
        btnInstall.setOnClickListener(onClickListener);
        progressBar = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_progress_bar"));
        tvPercent = view.findViewById(ResourceUtil.getId(getActivity(), "dyb_update_tv_progress"));
        return view;
    }

    private void downloadFailed(String errMsg) {
        LogUtil.printLog("update download fail: " + errMsg);
        // handleMessage runs on the main thread, where runOnUiThread runs the block at once, so
        // the failure dialog is added before this one is dismissed.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateFailFragment.startFragment(getActivity(), downloadUrl);
            }
        });
        dismissAllowingStateLoss();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by id; the tags set in onCreateView are not read here.
            if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_btn_update")) {
                if (!isRunning) {
                    tvPercent.setVisibility(View.VISIBLE);
                    tvPercent.setText("开始下载....");
                    progressBar.setVisibility(View.VISIBLE);
                    tvFileSize.setVisibility(View.VISIBLE);
                    // Hiding both buttons leaves no way to cancel or restart while the download
                    // runs.
                    btnUpdate.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility(View.INVISIBLE);
                    isRunning = true;
                    update();
                }
            } else if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_update_btn_install")) {
                installApk();
            } else {
                // Any other clicked view, the cancel button included, ends the whole process,
                // since the dialog can't be closed any other way.
                System.exit(0);
            }
        }
    };

    private void update() {
        // The handler is created here on the main thread, so its messages are delivered there and
        // can touch views directly.
        UpdateApkIntentService.startService(getActivity(), downloadUrl, new DownloadHandler(this));
    }

    private void installApk() {
        if (TextUtils.isEmpty(apkPath)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android N, a file URI passed to another app throws. The file is therefore shared
        // through a FileProvider whose authority, the package name plus ".update.fileProvider",
        // must match the manifest, with a read grant for the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".update.fileProvider", new File(apkPath));
        } else {
            uri = Uri.fromFile(new File(apkPath));
        }
        LogUtil.printLog("install uri: " + uri.toString());
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Static and holding only a weak reference, so queued download messages don't keep a dismissed
     * fragment alive; once the fragment is collected, messages are dropped.
     */
    public static class DownloadHandler extends Handler {

        private WeakReference<UpdateDlgFragment> reference;

        public DownloadHandler(UpdateDlgFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null) {
                switch (msg.what) {
                    case DOWNLOAD_STATUS_START:
                        // arg1 carries the size in whole megabytes, so 25 shows "文件大小：25MB".
                        reference.get().fileSize = String.format(Locale.CHINA, "文件大小：%dMB", msg.arg1);
                        reference.get().tvFileSize.setText(reference.get().fileSize);
                        break;
                    case DOWNLOAD_STATUS_PROCESS:
                        // obj must be an Integer percentage, and anything else throws on the cast.
                        // For 42 the label reads "已下载：42%", since %% prints one percent sign, and
                        // the bar moves to 42.
                        int progress = (int) msg.obj;
                        //更新进度
                        reference.get().tvPercent.setText(String.format(Locale.CHINA, "已下载：%d%%", progress));
                        reference.get().progressBar.setProgress(progress);
                        break;
                    case DOWNLOAD_STATUS_COMPLETE:
                        // The install button is shown as well as the installer being started, so
                        // the user can launch it again after leaving the installer.
                        reference.get().isRunning = false;
                        reference.get().apkPath = (String) msg.obj;
                        reference.get().btnInstall.setVisibility(View.VISIBLE);
                        reference.get().installApk();
                        break;
                    case DOWNLOAD_STATUS_FAIL:
                        // String.valueOf turns a null obj into "null" instead of throwing.
                        reference.get().downloadFailed(String.valueOf(msg.obj));
                        break;
                }
            }
        }
    }
}
