/*
 * Declares one no-argument callback for a change in screen state.
 */
package com.syrania.keepsafe.battery.receiver;

public interface ScreenOnListener {
    // the screen went on or off
    void showChargeScreenIfShown();
}
