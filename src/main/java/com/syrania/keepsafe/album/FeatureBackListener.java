/*
 * Toolbar back button of the purchase page: closing it returns to the screen below.
 */
package com.syrania.keepsafe.album;

import android.view.View;

final class FeatureBackListener implements View.OnClickListener {
    final AdvanceFeatureActivity activity;

    FeatureBackListener(AdvanceFeatureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
