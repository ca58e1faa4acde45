/*
 * Posted to the UI thread by DeleteTrashTask to close the trash screen once deletion is done.
 */
package com.syrania.keepsafe.album;

final class FinishActivityTask implements Runnable {
    final DeleteTrashTask task;

    FinishActivityTask(DeleteTrashTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.finish();
    }
}
