package com.syrania.keepsafe;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.android.vending.billing.StoreBillingStandIn;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.syrania.keepsafe.mgr.MediaManager;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Robolectric's host app for the tests and the start (picked by its name): it does what a phone
 * does before SafeApp starts. The singletons an earlier test left in this class loader are cleared,
 * and the store's billing stand-in is installed.
 */
public class TestSafeApp extends SafeApp {
    public static final Intent BILLING_BIND = new Intent("com.android.vending.billing.InAppBillingService.BIND")
            .setPackage("com.android.vending");
    public static StoreBillingStandIn store;

    @Override
    public void onCreate() {
        try {
            for (Class<?> singleton : new Class<?>[]{NoAdHandler.class, AdManager.class, MediaManager.class}) {
                java.lang.reflect.Field field = singleton.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        store = new StoreBillingStandIn(this);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(getPackageManager()).addResolveInfoForIntent(BILLING_BIND, info);
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "InAppBillingService"), store);
        super.onCreate();
    }

    // Runs the main looper, 10 ms of its clock a step, until the condition holds: background work
    // posts its results there.
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
