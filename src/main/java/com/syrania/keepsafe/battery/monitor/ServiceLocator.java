/*
 * Only "battery_monitor_mgr" is known: the first request creates a BatteryMonitor, registers it
 * and caches it, and later requests get that same object; any other name returns null.
 * Synchronized, so two threads cannot create two monitors.
 */
package com.syrania.keepsafe.battery.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the app's services by name, each created, and registered, when first asked for.
 */
public final class ServiceLocator {
    private static final Map<String, Object> services = new HashMap<>();

    public static synchronized Object getService(String name) {
        Object service = services.get(name);
        if (service == null && "battery_monitor_mgr".equals(name)) {
            BatteryMonitor monitor = new BatteryMonitor();
            monitor.register();
            service = monitor;
            services.put(name, service);
        }
        return service;
    }
}
