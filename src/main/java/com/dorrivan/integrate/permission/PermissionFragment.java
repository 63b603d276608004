/*
 * Asks the Android runtime for permissions that are neither granted nor asked for before, using a
 * fragment with no view. getInstance stores the activity, the optional permission list and the
 * callback in static fields, and prepare then attaches the fragment. Once attached,
 * onActivityCreated reads those statics, falls back to the manifest's requested permissions, and
 * drops any permission already granted or named in the "permissionRecord" preference. Results go
 * first to SDKDYB and then to the stored callback. A second static queue holds PermissionBean
 * results that noticedPermission later replays into DYBSDK.
 */
package com.dorrivan.integrate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PermissionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {

    public static final int DYB_REQUEST_PERMISSION_CODE = 11;
    private static String[] mPermissions;
    public static ArrayList<PermissionBean> mUnnoticedPermissions;
    private static OnPermission mCall;
    private static Activity mActivity;

    public static PermissionFragment getInstance(Activity activity, OnPermission call) {
        return getInstance(activity, null, call);
    }

    public static PermissionFragment getInstance(Activity activity, String[] permissions, OnPermission call) {
        // A null call keeps the callback stored by an earlier call, so results go to the last
        // non-null callback given.
        if (call != null)
            mCall = call;
        mActivity = activity;
        // Null here makes onActivityCreated use the permissions listed in the manifest instead.
        mPermissions = permissions;
        return new PermissionFragment();
    }

    /**
     * Lists every permission the package requests in its manifest, or returns null when the
     * package lookup fails.
     */
    private String[] getManifestPermissions() {
        try {
            PackageManager pm = mActivity.getPackageManager();
            String packageName = mActivity.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            List<String> permissionsList = Arrays.asList(packageInfo.requestedPermissions);
            return permissionsList.toArray(new String[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void prepare() {
        // The fragment is added with an empty tag and no view; commitAllowingStateLoss lets the
        // add go through even after the activity has saved its state.
        mActivity.getFragmentManager().beginTransaction().add(this, "").commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mPermissions == null) {
            mPermissions = getManifestPermissions();
        }

        // With no list to check, it returns without calling the callback.
        if (mPermissions == null)
            return;
        List<String> permissionList = new ArrayList<>();
        List<String> removePermissionList = new ArrayList<>();
        for (String perms : mPermissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), perms) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(perms);
            }
        }

        // canRequest runs before savePermissionRequest, so a permission passes the first time and
        // is recorded in the same step. On any later call it is dropped, which means each
        // permission is asked for at most once across launches.
        for (String permission : permissionList) { ///process duplicate request
            //if the user deny before
            if (!canRequest(permission)) {
                removePermissionList.add(permission);
            }
            savePermissionRequest(permission);
        }
        Log.i("JY_SDK", "request permissions :  " + permissionList.toString());
        Log.i("JY_SDK", "duplicate permissions :  " + removePermissionList.toString());
        // Example: if CAMERA and RECORD_AUDIO are both ungranted and CAMERA is already in the
        // record, only RECORD_AUDIO is requested.
        permissionList.removeAll(removePermissionList);

        if (permissionList.size() > 0) {
            // Before Android M nothing is requested here and the callback is not called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                printInfo(permissionList);
                requestPermissions(permissionList.toArray(new String[0]), DYB_REQUEST_PERMISSION_CODE);
            }
        } else {
            Log.i("JY_SDK", "list is empty don't request");
            // Empty arrays tell the callback that nothing needed asking.
            mCall.onPermissionResult(DYB_REQUEST_PERMISSION_CODE, new String[]{}, new int[]{});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // SDKDYB is told first, then the callback from getInstance.
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("JY_SDK", "result:  " + Arrays.toString(grantResults));
        Log.i("JY_SDK", "------- requestPermissions end -------");
        mCall.onPermissionResult(requestCode, permissions, grantResults);
    }

    private void printInfo(List<String> permissionList) {
        Log.i("JY_SDK", "------- requestPermissions start -------");
        for (String item : permissionList) {
            Log.i("JY_SDK", item);
        }
    }

    /**
     * if the mCall is null, save Permission info to notice it later.
     */
    public static void addUnnoticedPermission(PermissionBean bean) {
        if (mUnnoticedPermissions == null) {
            mUnnoticedPermissions = new ArrayList<>();
        }

        if (bean != null) {
            Log.i("JY_SDK", "callback is null , save Permission info: " + bean.toString());
            mUnnoticedPermissions.add(bean);
        }
    }

    /**
     * notice the saved permission results.
     */
    public static void noticedPermission() {
        // Each saved result is passed on once, then the list is cleared so a later call does not
        // repeat it.
        if (mUnnoticedPermissions != null && mUnnoticedPermissions.size() > 0) {
            Log.i("JY_SDK", "notice Permission info size： " + mUnnoticedPermissions.size());
            for (PermissionBean bean : mUnnoticedPermissions) {
                DYBSDK.onRequestPermissionsResult(bean.requestCode, bean.permissions, bean.grantResults);

            }
            mUnnoticedPermissions.clear();
        }
    }

    private void savePermissionRequest(String permission) {
        SharedPreferences sp = mActivity.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String permissions = sp.getString("permissionRecord", "");
        // Names are appended with no separator and found by substring search, so after CAMERA and
        // RECORD_AUDIO the value is the two names run together.
        if (permissions.indexOf(permission) == -1) {
            editor.putString("permissionRecord", permissions + permission);
            Log.i("JY_SDK", "savePermissionRequest： " + permission);
        }
        // apply writes the preference in the background; the value is visible to the next read in
        // this process at once.
        editor.apply();
    }

    private boolean canRequest(String permission) {
        SharedPreferences sp = mActivity.getSharedPreferences("dyb", Context.MODE_PRIVATE);
        String permissions = sp.getString("permissionRecord", "");
        boolean flag = (permissions.indexOf(permission) == -1);
        Log.i("JY_SDK", "canRequest " + permission + ": " + flag);
        return flag;
    }
}
