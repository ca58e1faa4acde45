/*
 * One battery reading: a level out of scale, and a status, fixed once made.
 */
package com.syrania.keepsafe.battery.model;

public class BatteryInfo {
    public final int level;
    public final int scale;
    public final int status;

    public BatteryInfo(int level, int scale, int status) {
        this.level = level;
        this.scale = scale;
        this.status = status;
    }
}
