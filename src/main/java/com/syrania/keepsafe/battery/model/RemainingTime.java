package com.syrania.keepsafe.battery.model;

/**
 * A mutable holder of hours and minutes, both 0 until set; nothing checks their range, so 90
 * minutes is kept as given.
 */
public class RemainingTime {
    private int hours;
    private int minutes;

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
