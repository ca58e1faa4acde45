/*
 * A Runnable that finishes the given activity, for posting or delaying.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.app.Activity;

final class FinishTask implements Runnable {
    final Activity activity;

    FinishTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.finish();
    }
}
