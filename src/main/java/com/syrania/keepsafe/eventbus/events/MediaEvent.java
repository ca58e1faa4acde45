/*
 * Immutable event carrying one integer type code to subscribers.
 */
package com.syrania.keepsafe.eventbus.events;

/**
 * Tells that stored media changed; the type says how.
 */
public class MediaEvent {
    public final int type;

    public MediaEvent(int type) {
        this.type = type;
    }
}
