/*
 * Reports the first display of a RectangleBannerView after layout. It calls onAdShowed, fires
 * impression tracking, sends a one-time impression to the impression listener, and binds the
 * report runnable. Then it unregisters itself so this happens once per registration.
 */
package com.briratia.impl.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.briratia.impl.tracking.EventTracker;

final class RectangleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private RectangleBannerView rectangleBannerView;

    RectangleLayoutListener( RectangleBannerView rectangleBannerView ) {
        this.rectangleBannerView = rectangleBannerView;
    }

    @Override public final void onGlobalLayout() {
        try {
            // A destroyed view skips reporting, but the listener is still removed below.
            if ( !rectangleBannerView.destroyed ) {
                if ( rectangleBannerView.adListener != null ) {
                    rectangleBannerView.adListener.onAdShowed();
                }

                //展示埋点
                if ( rectangleBannerView.dspResponse != null && !TextUtils.isEmpty(
                        rectangleBannerView.dspResponse.impressionInfo.trackingUrl ) ) {
                    EventTracker.getInstance( rectangleBannerView.context )
                                .track( rectangleBannerView.dspResponse.impressionInfo.trackingUrl );
                }
                // All three conditions must hold; setBannerImpressionMap is called before
                // onImpression.
                if ( !rectangleBannerView.impressionReported && rectangleBannerView.ad != null &&
                     rectangleBannerView.impressionListener != null ) {
                    rectangleBannerView.setBannerImpressionMap();
                    rectangleBannerView.impressionListener.onImpression( rectangleBannerView.ad );
                }

                // Runs on every non-destroyed pass, whether or not an impression was reported.
                rectangleBannerView.bindReportRunnable();
            }

            // API 16 renamed the removal method; the older name is used below that level.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                rectangleBannerView.getViewTreeObserver()
                          .removeOnGlobalLayoutListener( this );
            } else {
                rectangleBannerView.getViewTreeObserver()
                          .removeGlobalOnLayoutListener( this );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
}
