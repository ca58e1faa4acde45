/*
 * Handles the upgrade dialog's click by opening AdvanceFeatureActivity once NoAdHandler reports
 * its inventory ready. Otherwise it hands off to AdvanceUpgradeActivity.onInventoryNotReady and
 * starts nothing.
 */
package com.syrania.keepsafe.album;

import android.content.DialogInterface;
import android.content.Intent;

import com.syrania.keepsafe.inappbilling.NoAdHandler;

final class UpgradeDialogClickListener implements DialogInterface.OnClickListener {
    final AdvanceUpgradeActivity activity;

    UpgradeDialogClickListener(AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (!NoAdHandler.getInstance().isInventoryReady()) {
            AdvanceUpgradeActivity.onInventoryNotReady(this.activity);
            return;
        }
        this.activity.startActivity(new Intent(this.activity, AdvanceFeatureActivity.class));
    }
}
