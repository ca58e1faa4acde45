/*
 * Forwards every intent it receives to the single listener given at construction, without
 * inspecting the intent.
 */
package com.syrania.keepsafe.inappbilling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's PURCHASES_UPDATED broadcast and tells its listener.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {
    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, the receiver ignores broadcasts.
        if (listener != null) {
            listener.receivedBroadcast();
        }
    }

    public interface BroadcastListener {
        void receivedBroadcast();
    }
}
