package com.syrania.keepsafe.album;

final class UpgradeDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final com.syrania.keepsafe.album.AdvanceUpgradeActivity activity;

    UpgradeDialogClickListener(com.syrania.keepsafe.album.AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialogInterface, int i) {
        // Until billing inventory is ready the feature screen is not opened; the activity's own
        // handler deals with the wait instead.
        if (!com.syrania.keepsafe.inappbilling.NoAdHandler.getInstance().isInventoryReady()) {
            com.syrania.keepsafe.album.AdvanceUpgradeActivity.onInventoryNotReady(this.activity);
            return;
        }
        this.activity.startActivity(new android.content.Intent(this.activity, com.syrania.keepsafe.album.AdvanceFeatureActivity.class));
    }
}
