/*
 * A Runnable that starts the given intent's activity when run, so the caller picks when and on
 * which thread.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.content.Context;
import android.content.Intent;

final class ChargeScreenLauncher implements Runnable {
    final Context context;
    final Intent intent;

    ChargeScreenLauncher(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        context.startActivity(intent);
    }
}
