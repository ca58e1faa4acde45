/*
 * Pairs a listener with the kind of broadcast it wants; both are fixed at construction, and the
 * listener is kept as Object for its user to type-check.
 */
package com.syrania.keepsafe.battery.model;

/**
 * A listener and the kind of broadcasts it wants (one of BatteryReceiver's filters).
 */
public class BatteryEvent {
    private final String type;
    private final Object listener;

    public BatteryEvent(String type, Object listener) {
        this.type = type;
        this.listener = listener;
    }

    public String getType() {
        return type;
    }

    public Object getListener() {
        return listener;
    }
}
