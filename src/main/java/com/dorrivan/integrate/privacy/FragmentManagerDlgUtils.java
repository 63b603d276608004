/*
 * Adds dialog fragments to a FragmentManager and dismisses them, using the state-loss variants
 * throughout.
 */
package com.dorrivan.integrate.privacy;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;

public class FragmentManagerDlgUtils {

    public static void showDialog(FragmentManager manager, DialogFragment dialog, String tag) {
        // commitAllowingStateLoss doesn't throw after the activity has saved its state, but the
        // add may then be lost on recreation.
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /** Dismisses every dialog of the manager; other fragments stay. */
    public static void dismissAll(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment)
                ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
