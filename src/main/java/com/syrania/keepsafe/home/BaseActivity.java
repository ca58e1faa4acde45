/*
 * Base activity that owns one reusable progress dialog and dismisses it on destroy. It also has
 * two overridable flags, both true by default.
 */
package com.syrania.keepsafe.home;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    protected void showProgress(String message, boolean cancelable) {
        // Created once and reused, so later calls only change the message and cancelability before
        // showing it again.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    /**
     * Does nothing for a null dialog or one that is not showing.
     */
    protected void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing dialog from outliving its finished activity's
        // window.
        dismissDialog(progressDialog);
    }

    protected boolean needsLock() {
        return true;
    }

    protected boolean shouldHideActionBar() {
        return true;
    }
}
