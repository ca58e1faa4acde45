package com.syrania.keepsafe.album;

final class UpgradeClickListener2 implements android.view.View.OnClickListener {
    final com.syrania.keepsafe.album.AdvanceUpgradeActivity.TrashAdapter holder;

    UpgradeClickListener2(com.syrania.keepsafe.album.AdvanceUpgradeActivity.TrashAdapter adapter) {
        this.holder = adapter;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Forwards the click to the activity that owns the adapter; no state is kept here.
        com.syrania.keepsafe.album.AdvanceUpgradeActivity.onUpgradeClick(this.holder.activity);
    }
}
