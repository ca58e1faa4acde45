/*
 * Decides how many grid columns each trash cell takes.
 */
package com.syrania.keepsafe.album;

import android.support.v7.widget.GridLayoutManager;

final class TrashSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AdvanceUpgradeActivity activity;
    final GridLayoutManager manager;

    TrashSpanSizeLookup(AdvanceUpgradeActivity activity, GridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public final int getSpanSize(int position) {
        // The footer takes the whole row (3 of 3 columns with the grid built here); every media
        // cell takes 1.
        return activity.adapter.getItemViewType(position) == AdvanceUpgradeActivity.ITEM_FOOTER ? manager.getSpanCount() : 1;
    }
}
