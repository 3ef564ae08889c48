/*
 * Wraps one non-cancelable ProgressDialog: showProgressDialog creates and shows it, and
 * removeDialog dismisses it if it is still on screen.
 */
package com.solmetia.fusion.tracker.mobile.CustomDialog;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
    private ProgressDialog progressDialog;

    public void showProgressDialog(Context context, String message) {
        // Each call makes a new dialog and keeps only the newest one in the field, so removeDialog
        // acts on that one.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void removeDialog() {
        // The null check lets removeDialog be called before any dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
