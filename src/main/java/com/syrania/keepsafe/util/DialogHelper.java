/*
 * Builds, shows and returns an alert dialog with a title, a message and a positive button; the
 * short form passes a null negative label, so it always gives a single button.
 */
package com.syrania.keepsafe.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public final class DialogHelper {
    public static Dialog showDialog(Context context, String title, String message, String positive, String negative,
                                    DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positive, positiveListener);
        // The label, not the listener, decides whether the negative button appears; a label with a
        // null listener still adds a button, and clicking it only closes the dialog.
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    public static Dialog showDialog(Context context, String title, String message, String positive,
                                    DialogInterface.OnClickListener positiveListener) {
        return showDialog(context, title, message, positive, null, positiveListener, null);
    }
}
