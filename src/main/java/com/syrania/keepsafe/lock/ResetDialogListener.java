/*
 * Finishes the given activity when any button of its dialog is clicked; which button was pressed
 * is ignored.
 */
package com.syrania.keepsafe.lock;

import android.app.Activity;
import android.content.DialogInterface;

final class ResetDialogListener implements DialogInterface.OnClickListener {
    final Activity activity;

    ResetDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
