/*
 * Drives the charging page's bar: setLevel sets its progress, and the pulse fades it between full
 * and 0.4 alpha.
 */
package com.syrania.keepsafe.battery.chargescreen;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ProgressBar;

import com.syrania.keepsafe.R;

/**
 * The charge bar of the charging page: filled to the level, pulsing while charging is shown.
 */
final class ChargeIndicator {
    private final ProgressBar bar;
    private final ObjectAnimator pulse;

    ChargeIndicator(View page) {
        bar = page.findViewById(R.id.csp_charge_indicator);
        // One fade takes 1000 ms and then reverses, so a full out-and-back cycle lasts 2 seconds,
        // repeating until cancelled.
        pulse = ObjectAnimator.ofFloat(bar, View.ALPHA, 1f, 0.4f);
        pulse.setDuration(1000);
        pulse.setRepeatMode(ObjectAnimator.REVERSE);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
    }

    void setLevel(int level) {
        bar.setProgress(level);
    }

    void startAnimation() {
        // The check keeps a second call from restarting a running pulse.
        if (!pulse.isStarted()) {
            pulse.start();
        }
    }

    void stopAnimation() {
        pulse.cancel();
        // cancel leaves alpha where the fade stopped, so it is set back to full.
        bar.setAlpha(1f);
    }
}
