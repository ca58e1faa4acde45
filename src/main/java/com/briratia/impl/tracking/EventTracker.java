/*
 * A singleton made on first use; getInstance does not keep its context, and track hands the URL to
 * AppUtils.fetch with no callback, so the answer is never seen.
 */
package com.briratia.impl.tracking;

import android.content.Context;

import com.briratia.impl.common.AppUtils;

/**
 * Sends tracking hits: a GET of each tracking URL, off the main thread.
 */
public final class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void track(String url) {
        AppUtils.fetch(url, null);
    }
}
