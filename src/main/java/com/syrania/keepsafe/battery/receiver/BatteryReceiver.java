/*
 * Keeps four listener lists and splits each broadcast among them. Listeners are held as Object and
 * typed at dispatch, so one object may implement BatteryChangeListener, ScreenStateListener and
 * ScreenOnListener and gets only the calls each type has for that action. BatteryStats holds the
 * last battery reading: only ACTION_BATTERY_CHANGED updates it, and every dispatch builds its
 * BatteryInfo from it.
 */
package com.syrania.keepsafe.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrania.keepsafe.battery.model.BatteryInfo;
import com.syrania.keepsafe.battery.stats.BatteryStats;

import java.util.ArrayList;
import java.util.List;

/**
 * The battery and screen broadcasts, handed to the listeners of each kind. Charge-screen listeners
 * hear battery changes, power connected and disconnected, and the screen events; a new one hears
 * the last battery state at once.
 */
public class BatteryReceiver extends BroadcastReceiver {
    // Shows the charge screen, as power connected does.
    public static final String CUSTOM_ACTION = "com.syrania.keepsafe.action.SHOW_CHARGE_SCREEN";
    /**
     * Names of the four lists, as used for BatteryEvent types.
     */
    public static final String CHARGE_SCREEN_FILTER = "charge_screen";
    public static final String BATTERY_LOW_FILTER = "battery_low";
    public static final String BATTERY_OKAY_FILTER = "battery_okay";
    public static final String SCREEN_ON_FILTER = "screen_on";
    /**
     * A listener added twice sits in a list twice and is called twice; remove drops one copy.
     */
    private final List<Object> chargeScreenListeners = new ArrayList<>();
    private final List<Object> batteryLowListeners = new ArrayList<>();
    private final List<Object> batteryOkayListeners = new ArrayList<>();
    private final List<Object> screenOnListeners = new ArrayList<>();

    public void addChargeScreenListener(Object listener) {
        chargeScreenListeners.add(listener);
        BatteryStats stats = BatteryStats.getInstance();
        // Only when stats' scale is above zero, so a new listener never gets a reading with a zero
        // scale.
        if (listener instanceof BatteryChangeListener && stats.getScale() > 0) {
            ((BatteryChangeListener) listener).onBatteryChanged(new BatteryInfo(stats.getLevel(), stats.getScale(), stats.getStatus()));
        }
    }

    public void removeChargeScreenListener(Object listener) {
        chargeScreenListeners.remove(listener);
    }

    public void addBatteryLowListener(Object listener) {
        batteryLowListeners.add(listener);
    }

    public void removeBatteryLowListener(Object listener) {
        batteryLowListeners.remove(listener);
    }

    public void addBatteryOkayListener(Object listener) {
        batteryOkayListeners.add(listener);
    }

    public void removeBatteryOkayListener(Object listener) {
        batteryOkayListeners.remove(listener);
    }

    public void addScreenOnListener(Object listener) {
        screenOnListeners.add(listener);
    }

    public void removeScreenOnListener(Object listener) {
        screenOnListeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BatteryStats stats = BatteryStats.getInstance();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Other actions reuse the last reading.
            stats.update(intent);
        }
        BatteryInfo info = new BatteryInfo(stats.getLevel(), stats.getScale(), stats.getStatus());
        // A copy, so a listener may add or remove listeners during dispatch without breaking the
        // loop.
        List<Object> listeners = new ArrayList<>(chargeScreenListeners);
        // Low and okay go only to their own lists; screen on and off go to charge-screen listeners
        // plus screen-on listeners; every other action, battery changed, power connected or
        // disconnected and CUSTOM_ACTION, goes to charge-screen listeners alone. For example,
        // SCREEN_OFF with one listener in each of those two lists visits both.
        if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            listeners = new ArrayList<>(batteryLowListeners);
        } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            listeners = new ArrayList<>(batteryOkayListeners);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
            // A listener in both lists is visited twice.
            listeners.addAll(screenOnListeners);
        }
        for (Object listener : listeners) {
            if (listener instanceof BatteryChangeListener) {
                BatteryChangeListener batteryListener = (BatteryChangeListener) listener;
                // Power and screen actions call nothing on a BatteryChangeListener.
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    batteryListener.onBatteryChanged(info);
                } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
                    batteryListener.onBatteryLow(info);
                } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
                    batteryListener.onBatteryOkay(info);
                }
            }
            if (listener instanceof ScreenStateListener) {
                // In the low or okay lists a ScreenStateListener gets nothing, since those actions
                // match neither branch.
                if (Intent.ACTION_POWER_CONNECTED.equals(action) || CUSTOM_ACTION.equals(action)) {
                    ((ScreenStateListener) listener).showChargeScreen();
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    ((ScreenStateListener) listener).hideChargeScreen();
                }
            }
            // Screen on and screen off both lead to the same call.
            if (listener instanceof ScreenOnListener
                    && (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action))) {
                ((ScreenOnListener) listener).showChargeScreenIfShown();
            }
        }
    }
}
