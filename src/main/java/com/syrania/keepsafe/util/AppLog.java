/*
 * Formats the message with String.format and logs it at the named level; error logs its text
 * unformatted. A bad format string throws before anything is logged.
 */
package com.syrania.keepsafe.util;

import android.util.Log;

public final class AppLog {
    public static void debug(String tag, String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }

    public static void verbose(String tag, String format, Object... args) {
        Log.v(tag, String.format(format, args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
