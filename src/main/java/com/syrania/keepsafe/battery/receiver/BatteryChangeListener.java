/*
 * Told of battery changes and of the low and okay broadcasts, each with a BatteryInfo.
 */
package com.syrania.keepsafe.battery.receiver;

import com.syrania.keepsafe.battery.model.BatteryInfo;

public interface BatteryChangeListener {
    void onBatteryChanged(BatteryInfo batteryInfo);

    void onBatteryLow(BatteryInfo batteryInfo);

    void onBatteryOkay(BatteryInfo batteryInfo);
}
