package com.dorrivan.integrate.privacy;

import android.app.DialogFragment;

/**
 * The base of the SDK's dialogs.
 */
public class BaseDialogFragment extends DialogFragment {
}
