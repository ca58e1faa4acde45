/*
 * Confirm handler of the empty-trash dialog: it shows the activity's non-cancelable deleting
 * progress, then runs DeleteTrashTask on TaskExecutor, which deletes the trash and closes the
 * screen.
 */
package com.syrania.keepsafe.album;

import android.content.DialogInterface;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TaskExecutor;

final class ClearConfirmListener implements DialogInterface.OnClickListener {
    final ClearTrashClickListener owner;

    ClearConfirmListener(ClearTrashClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.activity.showDeletingProgress(owner.activity.getString(R.string.deleting_progress));
        TaskExecutor.execute(new DeleteTrashTask(owner.activity));
    }
}
