/*
 * Declares the pair of callbacks a power-state source calls on its listener.
 */
package com.syrania.keepsafe.battery.receiver;

public interface ScreenStateListener {
    // power connected
    void showChargeScreen();

    // power disconnected
    void hideChargeScreen();
}
