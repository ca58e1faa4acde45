/*
 * Stores the lock type as text under one preference key; reset overwrites it, and setLockType
 * writes the number's decimal digits.
 */
package com.syrania.keepsafe.lock;

import com.syrania.keepsafe.mgr.PrefsManager;

public final class PasswordResetHelper {
    // Clears the lock type, so that only the type set next is in force.
    public static void reset() {
        PrefsManager.put("key_lock_type", "");
    }

    public static void setLockType(int type) {
        PrefsManager.put("key_lock_type", String.valueOf(type));
    }
}
