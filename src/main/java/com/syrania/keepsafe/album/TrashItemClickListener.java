package com.syrania.keepsafe.album;

final class TrashItemClickListener implements android.view.View.OnClickListener {
    final com.syrania.keepsafe.album.AdvanceUpgradeActivity.TrashAdapter adapter;

    TrashItemClickListener(com.syrania.keepsafe.album.AdvanceUpgradeActivity.TrashAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(android.view.View view) {
        // Forwards the click to the activity that owns the adapter; no state is kept here.
        com.syrania.keepsafe.album.AdvanceUpgradeActivity.onUpgradeClick(this.adapter.activity);
    }
}
