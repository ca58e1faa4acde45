/*
 * Runs once per registration, after the banner's first global layout, to report that the ad was
 * shown. It fires onAdShowed, hits the impression tracking URL, reports the impression to the
 * impression listener at most once, and starts the report runnable. It then unregisters itself.
 */
package com.briratia.impl.view;

import android.os.Build;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.briratia.impl.tracking.EventTracker;

final class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private BannerView bannerView;

    BannerLayoutListener( BannerView bannerView ) {
        this.bannerView = bannerView;
    }

    @Override public final void onGlobalLayout() {
        try {
            // A destroyed banner skips all reporting, but the listener is still removed below.
            if ( !bannerView.destroyed ) {
                if ( bannerView.adListener != null ) {
                    bannerView.adListener.onAdShowed();
                }

                //展示埋点
                if ( bannerView.dspResponse != null &&
                     !TextUtils.isEmpty( bannerView.dspResponse.impressionInfo.trackingUrl ) ) {
                    EventTracker.getInstance( bannerView.context )
                                .track( bannerView.dspResponse.impressionInfo.trackingUrl );
                }
                // impressionReported, ad and impressionListener must all allow it;
                // setBannerImpressionMap runs before the callback.
                if ( !bannerView.impressionReported
                     && bannerView.impressionListener != null && bannerView.ad != null ) {
                    bannerView.setBannerImpressionMap();
                    bannerView.impressionListener.onImpression( bannerView.ad );
                }

                bannerView.bindReportRunnable();
            }

            // API 16 introduced removeOnGlobalLayoutListener; older versions use the deprecated
            // name. Removing here keeps this a one-shot callback.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ) {
                bannerView.getViewTreeObserver()
                          .removeOnGlobalLayoutListener( this );
            } else {
                bannerView.getViewTreeObserver()
                          .removeGlobalOnLayoutListener( this );
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
}
