package com.syrania.keepsafe.album;

final class AlbumTrashLoader implements java.lang.Runnable {
    final com.syrania.keepsafe.album.AdvanceUpgradeActivity activity;

    AlbumTrashLoader(com.syrania.keepsafe.album.AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Reads the trash album on the calling thread, then hands the list to the UI thread for
        // display.
        this.activity.runOnUiThread(new com.syrania.keepsafe.album.AlbumListUpdater(this, com.syrania.keepsafe.mgr.MediaManager.getInstance().getAlbumMedia("__album_trash__")));
    }
}
