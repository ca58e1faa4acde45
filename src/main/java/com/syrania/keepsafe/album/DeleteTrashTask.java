/*
 * Runs on TaskExecutor off the main thread: it deletes all media of the trash album, posts a
 * MediaEvent on the default EventBus, refreshes the activity's album and then finishes the
 * activity.
 */
package com.syrania.keepsafe.album;

import com.syrania.keepsafe.eventbus.EventBus;
import com.syrania.keepsafe.eventbus.events.MediaEvent;

final class DeleteTrashTask implements Runnable {
    final AdvanceUpgradeActivity activity;

    DeleteTrashTask(AdvanceUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.album.deleteAllMedia();
        EventBus.getDefault().post(new MediaEvent(2));
        activity.reloadAlbum();
        // finish() is posted to the UI thread, after the deletion and reload have completed.
        activity.runOnUiThread(new FinishActivityTask(this));
    }
}
