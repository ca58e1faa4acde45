/*
 * A Runnable that applies the hiding flags to the activity's decor view whenever it is run.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.app.Activity;
import android.view.View;

/**
 * Hides the status and navigation bars until the user swipes them back.
 */
final class HideSystemUiTask implements Runnable {
    final Activity activity;

    HideSystemUiTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Being sticky, bars swiped in show briefly and then hide again without this running
        // again.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
