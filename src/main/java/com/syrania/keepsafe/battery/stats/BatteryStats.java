/*
 * Keeps one process-wide battery snapshot. A synchronized getter creates it lazily, and update
 * copies the level, scale and status out of each battery-changed intent passed in. The getters
 * return whatever was last seen.
 */
package com.syrania.keepsafe.battery.stats;

import android.content.Intent;
import android.os.BatteryManager;

/**
 * The battery as the last ACTION_BATTERY_CHANGED told it; scale is 0 until one came.
 */
public final class BatteryStats {
    private static BatteryStats instance;
    private int level;
    private int scale;
    /**
     * Starts as unknown, so reading the status before any intent gives a defined value.
     */
    private int status = BatteryManager.BATTERY_STATUS_UNKNOWN;

    public static synchronized BatteryStats getInstance() {
        if (instance == null) {
            instance = new BatteryStats();
        }
        return instance;
    }

    public void update(Intent intent) {
        // Each extra falls back to the current value, so an intent lacking a field keeps the old
        // reading instead of zeroing it.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, level);
        scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, scale);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, status);
    }

    public int getLevel() {
        return level;
    }

    public int getScale() {
        return scale;
    }

    public int getStatus() {
        return status;
    }
}
