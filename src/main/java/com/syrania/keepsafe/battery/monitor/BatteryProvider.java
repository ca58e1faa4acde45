package com.syrania.keepsafe.battery.monitor;

import com.syrania.keepsafe.battery.model.RemainingTime;

/**
 * Reads the battery level, a percentage and a RemainingTime.
 */
public interface BatteryProvider {
    int getBatteryLevel();

    int getLevelPercent();

    RemainingTime getRemainingTime();
}
