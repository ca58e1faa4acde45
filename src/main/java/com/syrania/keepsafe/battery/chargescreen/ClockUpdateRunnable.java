/*
 * Updates the fragment's clock when run, doing nothing if the task's fragmentRef gives no fragment
 * or the fragment has no timeText.
 */
package com.syrania.keepsafe.battery.chargescreen;

final class ClockUpdateRunnable implements Runnable {
    final ChargingViewFragment.ClockTickTask task;

    ClockUpdateRunnable(ChargingViewFragment.ClockTickTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ChargingViewFragment fragment = task.fragmentRef.get();
        if (fragment != null && fragment.timeText != null) {
            ChargingViewFragment.updateClock(fragment);
        }
    }
}
