/*
 * Toolbar back button of the trash screen, which simply closes it.
 */
package com.syrania.keepsafe.album;

import android.view.View;

final class UpgradeBackListener implements View.OnClickListener {
    final AdvanceUpgradeActivity activity;

    UpgradeBackListener(AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
