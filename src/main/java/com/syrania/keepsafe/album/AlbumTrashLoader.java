/*
 * Reads the "__album_trash__" album from MediaManager on whatever thread runs this task, then
 * posts an AlbumListUpdater so the list is changed on the activity's UI thread.
 */
package com.syrania.keepsafe.album;

import com.syrania.keepsafe.mgr.MediaManager;

final class AlbumTrashLoader implements Runnable {
    final AdvanceUpgradeActivity activity;

    AlbumTrashLoader(AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new AlbumListUpdater(this, MediaManager.getInstance().getAlbumMedia("__album_trash__")));
    }
}
