/*
 * Wraps BatteryStats to answer level, percent and remaining-time queries. It also owns a
 * BatteryReceiver registered on the application context for screen, battery and power broadcasts,
 * and sorts BatteryEvent registrations into the receiver's listener lists by type. A static flag
 * records whether the charge screen counts as shown: showChargeScreen sets it, hideChargeScreen
 * clears it, and ChargingViewFragment reads it to decide on animations. register must run before
 * handleEvent or releaseEvent, since both use the receiver it creates.
 */
package com.syrania.keepsafe.battery.monitor;

public class BatteryMonitor implements com.syrania.keepsafe.battery.monitor.BatteryProvider, com.syrania.keepsafe.battery.receiver.BatteryChangeListener, com.syrania.keepsafe.battery.receiver.ScreenStateListener, com.syrania.keepsafe.battery.receiver.ScreenOnListener {
    private static final java.lang.String TAG;
    private static java.lang.String[] packageNames;
    /**
     * Static, so it is shared by all instances and readable through isChargeScreenShown without an
     * instance.
     */
    private static boolean chargeScreenShown;
    private android.content.Context context;
    private com.syrania.keepsafe.battery.stats.BatteryStats batteryStats;
    private com.syrania.keepsafe.battery.receiver.BatteryReceiver batteryReceiver;
    private com.syrania.keepsafe.battery.model.BatteryEvent chargeEvent;
    private com.syrania.keepsafe.battery.model.BatteryEvent batteryLowEvent;
    private com.syrania.keepsafe.battery.model.BatteryEvent batteryOkayEvent;

    static {
        packageNames = new java.lang.String[]{com.syrania.keepsafe.SafeApp.getContext().getPackageName()};
        chargeScreenShown = false;
        TAG = com.syrania.keepsafe.battery.monitor.BatteryMonitor.class.getSimpleName();
    }

    BatteryMonitor() {
        // Uses the application context from SafeApp, so the receiver registration is not tied to
        // any activity.
        this.context = com.syrania.keepsafe.SafeApp.getContext();
        this.batteryStats = com.syrania.keepsafe.battery.stats.BatteryStats.getInstance();
    }

    /**
     * Registers the receiver for system screen, battery and power actions plus the receiver's
     * CUSTOM_ACTION. It then subscribes this monitor to the charge-screen, battery-low and
     * battery-okay lists through handleEvent.
     */
    public final void register() {
        this.batteryReceiver = new com.syrania.keepsafe.battery.receiver.BatteryReceiver();
        com.syrania.keepsafe.battery.receiver.BatteryReceiver receiver = this.batteryReceiver;
        android.content.Context appContext = this.context;
        android.content.IntentFilter intentFilter = new android.content.IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("android.intent.action.BATTERY_LOW");
        intentFilter.addAction("android.intent.action.BATTERY_OKAY");
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        intentFilter.addAction(com.syrania.keepsafe.battery.receiver.BatteryReceiver.CUSTOM_ACTION);
        appContext.registerReceiver(receiver, intentFilter);
        this.chargeEvent = new com.syrania.keepsafe.battery.model.BatteryEvent(com.syrania.keepsafe.battery.receiver.BatteryReceiver.CHARGE_SCREEN_FILTER, this);
        handleEvent(this.chargeEvent);
        this.batteryLowEvent = new com.syrania.keepsafe.battery.model.BatteryEvent(com.syrania.keepsafe.battery.receiver.BatteryReceiver.BATTERY_LOW_FILTER, this);
        handleEvent(this.batteryLowEvent);
        this.batteryOkayEvent = new com.syrania.keepsafe.battery.model.BatteryEvent(com.syrania.keepsafe.battery.receiver.BatteryReceiver.BATTERY_OKAY_FILTER, this);
        handleEvent(this.batteryOkayEvent);
    }

    /**
     * Matches the event type against the receiver's four filter constants with ==. A null event,
     * or a type matching none of the four, is ignored.
     */
    public final void handleEvent(com.syrania.keepsafe.battery.model.BatteryEvent batteryEvent) {
        if (batteryEvent != null) {
            if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.CHARGE_SCREEN_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.addChargeScreenListener(batteryEvent.getListener());
            } else if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.BATTERY_LOW_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.addBatteryLowListener(batteryEvent.getListener());
            } else if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.BATTERY_OKAY_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.addBatteryOkayListener(batteryEvent.getListener());
            } else if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.SCREEN_ON_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.addScreenOnListener(batteryEvent.getListener());
            }
        }
    }

    /**
     * Mirrors handleEvent, removing the event's listener from the list its type selects. The
     * caller must pass an event carrying the same listener it registered.
     */
    public final void releaseEvent(com.syrania.keepsafe.battery.model.BatteryEvent batteryEvent) {
        if (batteryEvent != null) {
            if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.CHARGE_SCREEN_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.removeChargeScreenListener(batteryEvent.getListener());
            } else if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.BATTERY_LOW_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.removeBatteryLowListener(batteryEvent.getListener());
            } else if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.BATTERY_OKAY_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.removeBatteryOkayListener(batteryEvent.getListener());
            } else if (com.syrania.keepsafe.battery.receiver.BatteryReceiver.SCREEN_ON_FILTER == batteryEvent.getType()) {
                this.batteryReceiver.removeScreenOnListener(batteryEvent.getListener());
            }
        }
    }

    public final int getBatteryLevel() {
        // Returns the raw level from BatteryStats, not scaled by getScale.
        return this.batteryStats.getLevel();
    }

    public final com.syrania.keepsafe.battery.model.RemainingTime getRemainingTime() {
        // RemainTimeCalculator's result is read as hours at index 0 and minutes at index 1.
        java.lang.Integer[] times = com.syrania.keepsafe.battery.stats.RemainTimeCalculator.calculate(this.batteryStats.getStatus(), getLevelPercent());
        com.syrania.keepsafe.battery.model.RemainingTime remainingTime = new com.syrania.keepsafe.battery.model.RemainingTime();
        remainingTime.setHours(times[0].intValue());
        remainingTime.setMinutes(times[1].intValue());
        return remainingTime;
    }

    public final int getLevelPercent() {
        com.syrania.keepsafe.battery.stats.BatteryStats batteryStats = this.batteryStats;
        // Float division avoids integer truncation before the final cast. For example, level 57
        // with scale 200 gives 28.5, truncated to 28. A scale of 0 gives Integer.MAX_VALUE for a
        // positive level and 0 for level 0.
        return (int) (((float) batteryStats.getLevel()) / ((float) batteryStats.getScale()) * 100.0f);
    }

    /**
     * The monitor registers itself for these three callbacks, but they do nothing.
     */
    @Override
    public void onBatteryChanged(com.syrania.keepsafe.battery.model.BatteryInfo batteryInfo) {
    }

    @Override
    public void onBatteryLow(com.syrania.keepsafe.battery.model.BatteryInfo batteryInfo) {
    }

    @Override
    public void onBatteryOkay(com.syrania.keepsafe.battery.model.BatteryInfo batteryInfo) {
    }

    @Override
    public final void showChargeScreen() {
        com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.show(this.context);
        chargeScreenShown = true;
    }

    @Override
    public final void hideChargeScreen() {
        chargeScreenShown = false;
    }

    /**
     * Relaunches the screen only while the flag is still set; after hideChargeScreen this does
     * nothing.
     */
    @Override
    public final void showChargeScreenIfShown() {
        if (chargeScreenShown) {
            com.syrania.keepsafe.battery.chargescreen.ChargeScreenActivity.show(this.context);
        }
    }

    public static boolean isChargeScreenShown() {
        return chargeScreenShown;
    }
}
