/*
 * A singleton made on first use; isAdFree asks the listeners in the order they were added and
 * stops at the first that says yes.
 */
package com.syrania.keepsafe.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers whether ads are off: they are when any listener says the user is ad free.
 */
public final class AdManager {
    private static AdManager instance;
    /**
     * Not synchronized, and listeners are never removed; a listener added twice is asked twice.
     */
    private final List<AdManagerListener> listeners = new ArrayList<>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void addListener(AdManagerListener listener) {
        listeners.add(listener);
    }

    public boolean isAdFree() {
        for (AdManagerListener listener : listeners) {
            if (listener.isAdFree()) {
                return true;
            }
        }
        // With no listeners registered, ads are never off.
        return false;
    }

    public interface AdManagerListener {
        boolean isAdFree();
    }
}
