/*
 * Holds one shared instance with at most one progress dialog, so every screen that calls it shows
 * and removes the same dialog. Each show first dismisses and drops the previous dialog, so dialogs
 * never stack. Dismissing always leaves the field null.
 */
package com.galsara.barcodetosheet.enterprise.classes;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galsara.barcodetosheet.R;

/**
 * The one progress dialog of the enterprise screens, and the compatibility-mode snack bar.
 */
public class CustomView {
    private static CustomView instance;
    private MaterialDialog progressDialog;

    /**
     * Creates the instance on the first call and returns that same one afterwards, so the dialog
     * field is shared by all callers.
     */
    public static CustomView getInstance(Context context) {
        if (instance == null) {
            instance = new CustomView();
        }
        return instance;
    }

    public void showProgressDialog(String title, String message, Activity activity) {
        dismissProgressDialog();
        // Indeterminate (progress(true, 0)) and not cancelable, so the user cannot close it with
        // back or an outside tap; only dismissProgressDialog or the next show removes it.
        progressDialog = new MaterialDialog.Builder(activity).title(title).content(message)
                .progress(true, 0).cancelable(false).show();
    }

    /** Harmless when no dialog shows. */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // its window is already gone
            }
        }
        // Cleared even when the dialog was not showing or dismiss threw, so the next show starts
        // fresh.
        progressDialog = null;
    }

    public void showCompatibilitySnackBar(Activity activity, View view, String sheetId) {
        // LENGTH_INDEFINITE keeps the bar up until it is dismissed or replaced by another snack
        // bar.
        Snackbar.make(view, R.string.msg_compatibility_mode, Snackbar.LENGTH_INDEFINITE).show();
    }
}
