/*
 * onCreate clears the static fields that reset names. It then makes the package manager resolve
 * BILLING_BIND and binds that component to a StoreBillingStandIn. Only then does it let SafeApp
 * start, so startup finds empty singletons and a billing service to bind. Tests reach that object
 * through store to set purchases, and use await to pump the main looper while background work
 * finishes.
 */
package com.syrania.keepsafe;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StoreBillingStandIn;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.battery.monitor.BatteryMonitor;
import com.syrania.keepsafe.battery.monitor.ServiceLocator;
import com.syrania.keepsafe.battery.stats.BatteryStats;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.syrania.keepsafe.mgr.MediaManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's host app for the tests and the start (picked by its name): it does what a phone
 * does before SafeApp starts. The singletons an earlier test left in this class loader are cleared,
 * and the store's billing stand-in is installed.
 */
public class TestSafeApp extends SafeApp {
    /**
     * The resolve entry and the bound component below both use this intent's action and package.
     */
    public static final Intent BILLING_BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");
    /**
     * Replaced on every app start; tests read it only after the app has started.
     */
    public static StoreBillingStandIn store;

    @Override
    public void onCreate() {
        reset(NoAdHandler.class, "instance");
        reset(AdManager.class, "instance");
        reset(MediaManager.class, "instance");
        reset(BatteryStats.class, "instance");
        reset(ServiceLocator.class, "services");
        store = new StoreBillingStandIn(this);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        // Without this resolve entry the intent would match no service at all.
        shadowOf(getPackageManager()).addResolveInfoForIntent(BILLING_BIND, info);
        // The component here matches the package and name in the resolve info, so a bind that
        // resolves the intent reaches store.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
        // Started only after billing is wired, so anything SafeApp binds at startup finds the
        // store.
        super.onCreate();
        // Cleared after startup rather than before, so any value SafeApp's startup left in it is
        // overwritten with false.
        reset(BatteryMonitor.class, "chargeScreenShown");
    }

    private static void reset(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A map is emptied in place, keeping the same instance; any other field becomes null,
            // or false if it is a boolean.
            if (field.get(null) instanceof Map) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field stops the app from starting instead of leaving state from
            // an earlier test behind.
            throw new IllegalStateException(e);
        }
    }

    // Runs the main looper, 10 ms of its clock a step, until the condition holds: background work
    // posts its results there.
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 steps of about 10 ms, roughly five seconds; on timeout it simply returns and
        // leaves the caller's asserts to fail.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
