/*
 * Keeps the Application in a static for global context access, then calls ContextHolder.init,
 * creates the battery monitor through ServiceLocator and calls NoAdHandler's refreshInventory.
 */
package com.syrania.keepsafe;

import android.app.Application;
import android.content.Context;

import com.syrania.keepsafe.battery.monitor.ServiceLocator;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.trigtech.update.ContextHolder;

public class SafeApp extends Application {
    private static SafeApp instance;

    public static SafeApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the calls below so they can use getInstance or getContext; both return null
        // before onCreate.
        instance = this;
        ContextHolder.init(this);
        // The result is unused; the call creates and registers the monitor.
        ServiceLocator.getService("battery_monitor_mgr");
        NoAdHandler.getInstance().refreshInventory();
    }
}
