/*
 * Thin static wrapper that returns greenrobot EventBus's default instance.
 */
package com.syrania.keepsafe.eventbus;

/**
 * The app's event bus: the served EventBus library's default bus.
 */
public final class EventBus {
    public static org.greenrobot.eventbus.EventBus getDefault() {
        return org.greenrobot.eventbus.EventBus.getDefault();
    }
}
