/*
 * Turns a battery status and percent into an estimate returned as a two-element {hours, minutes}
 * array.
 */
package com.syrania.keepsafe.battery.stats;

import android.os.BatteryManager;

/**
 * Estimates the time left: to full while charging (72 s a percent, two hours from empty), else
 * until empty (6 minutes a percent, ten hours from full).
 */
public final class RemainTimeCalculator {
    public static Integer[] calculate(int status, int percent) {
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // FULL counts as charging, so it gives 0 left at 100%. Out-of-range percents are clamped
        // to 0..100 first.
        int percentLeft = Math.max(0, Math.min(100, charging ? 100 - percent : percent));
        // Example: charging at 40% leaves 60, and 60 * 72 / 60 = 72 minutes, returned as {1, 12}.
        int minutes = charging ? percentLeft * 72 / 60 : percentLeft * 6;
        return new Integer[]{minutes / 60, minutes % 60};
    }
}
