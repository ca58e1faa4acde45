/*
 * Click handler of the clear button: it asks for confirmation before emptying the trash, reusing
 * the same dialog on later clicks.
 */
package com.syrania.keepsafe.album;

import android.view.View;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.util.DialogHelper;

final class ClearTrashClickListener implements View.OnClickListener {
    final AdvanceUpgradeActivity activity;

    ClearTrashClickListener(AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // With an empty trash the button does nothing; the count comes from the album as last
        // loaded or reloaded.
        if (activity.album.mediaCount > 0) {
            // Built once through DialogHelper and cached on the activity so that onDestroy can
            // dismiss it.
            if (activity.clearConfirmDialog == null) {
                activity.clearConfirmDialog = DialogHelper.showDialog(
                        activity,
                        activity.getString(R.string.trash_clear_title),
                        activity.getString(
                                R.string.trash_clear_msg),
                        activity.getString(R.string.main_yes),
                        activity.getString(R.string.main_no),
                        new ClearConfirmListener(this),
                        null
                );
            } else {
                activity.clearConfirmDialog.show();
            }
        }
    }
}
