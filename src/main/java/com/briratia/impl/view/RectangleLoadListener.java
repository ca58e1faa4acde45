/*
 * Receives DSP load results for a RectangleBannerView. On success, it stores the response, builds
 * the ad view with a RectangleClickListener bound to that response, and reports completion.
 * Failure reports NO_OFFERS, and a refresh request re-arms the view's refresh runnable.
 */
package com.briratia.impl.view;

import com.briratia.AdError;
import com.briratia.impl.DspAdHelper;
import com.briratia.impl.dsp.DspResponse;
import com.briratia.impl.dsp.load.DspLoadCallback;

public final class RectangleLoadListener implements DspLoadCallback {
    /**
     * Package-visible so RectangleClickListener can read the view's context, response and
     * listener.
     */
    final RectangleBannerView rectangleBannerView;

    public RectangleLoadListener( RectangleBannerView rectangleBannerView) {
        this.rectangleBannerView = rectangleBannerView;
    }

    @Override public final void onLoaded( DspResponse dspResponse ) {
        // Stored before building the view, since clicks read rectangleBannerView.dspResponse.
        rectangleBannerView.dspResponse = dspResponse;
        rectangleBannerView.bindBannerView( DspAdHelper.createAdView( rectangleBannerView.context,
                dspResponse,
                rectangleBannerView.adData,
                new RectangleClickListener( this, dspResponse ) ) );
        // The destroy runnable is always added; without an adListener, loaded stays unchanged.
        rectangleBannerView.addDestroyRunnable();
        if ( rectangleBannerView.adListener != null ) {
            rectangleBannerView.loaded = true;
            rectangleBannerView.adListener.onAdLoadFinish( null );
        }
    }

    /**
     * With no adListener, the failure is not reported anywhere.
     */
    @Override public final void onFailed() {
        if ( rectangleBannerView.adListener != null ) {
            rectangleBannerView.adListener.onAdError( AdError.NO_OFFERS );
        }
    }

    @Override public final void onRefresh() {
        rectangleBannerView.setRefreshRunnable();
    }
}
