// Stand-in for the update library's context holder: keeps the application context it is given.
package com.trigtech.update;

import android.content.Context;

public final class ContextHolder {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
