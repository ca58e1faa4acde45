/*
 * Handles a click in the trash list by calling AdvanceUpgradeActivity.onUpgradeClick with the
 * adapter's activity.
 */
package com.syrania.keepsafe.album;

import android.view.View;

final class TrashItemClickListener implements View.OnClickListener {
    /**
     * Its activity field is read at click time.
     */
    final AdvanceUpgradeActivity.TrashAdapter adapter;

    TrashItemClickListener(AdvanceUpgradeActivity.TrashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // Forwards the click to the activity that owns the adapter; no state is kept here.
        AdvanceUpgradeActivity.onUpgradeClick(this.adapter.activity);
    }
}
