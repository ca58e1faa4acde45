/*
 * Handles the upgrade button, and is also reused by onInventoryNotReady with a null view. It logs
 * an analytics event, then either opens the purchase page or explains that billing is not ready
 * yet.
 */
package com.syrania.keepsafe.album;

import android.content.Intent;
import android.view.View;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.DialogHelper;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.baidu.mobstat.StatService;

final class UpgradeClickListener implements View.OnClickListener {
    final AdvanceUpgradeActivity activity;

    UpgradeClickListener(AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        StatService.onEvent(SafeApp.getInstance(), "home", "trash-upgrade");
        // The purchase page needs a loaded inventory, so it is opened only when the billing
        // handler reports one.
        if (NoAdHandler.getInstance().isInventoryReady()) {
            Intent intent = new Intent(activity, AdvanceFeatureActivity.class);
            activity.startActivity(intent);
        } else {
            // The notice dialog is built once and cached on the activity, which dismisses it in
            // onDestroy; later clicks show it again.
            if (activity.upgradeFailDialog == null) {
                activity.upgradeFailDialog = DialogHelper.showDialog(
                        activity,
                        activity.getString(
                                R.string.upgrade_fail_title),
                        activity.getString(
                                R.string.upgrade_fail_content),
                        activity.getString(R.string.confirm),
                        null
                );
            } else {
                activity.upgradeFailDialog.show();
            }
        }
    }
}
