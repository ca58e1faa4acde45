/*
 * Receives DSP load results for a BannerView. On success, it stores the response, builds and binds
 * the ad view with a click listener, and reports the load. On failure, it reports NO_OFFERS. A
 * refresh request re-arms the banner's refresh runnable.
 */
package com.briratia.impl.view;

import com.briratia.AdError;
import com.briratia.impl.DspAdHelper;
import com.briratia.impl.dsp.DspResponse;
import com.briratia.impl.dsp.load.DspLoadCallback;

public final class BannerLoadListener implements DspLoadCallback {
    /**
     * Package-visible so BannerClickListener can reach the banner view.
     */
    final BannerView bannerView;

    public BannerLoadListener( BannerView bannerView) {
        this.bannerView = bannerView;
    }

    @Override public final void onLoaded( DspResponse dspResponse ) {
        bannerView.dspResponse = dspResponse;
        // The response is stored on the view first, because the click listener later reads
        // bannerView.dspResponse.
        bannerView.bindBannerView( DspAdHelper.createAdView( bannerView.context,
                dspResponse,
                bannerView.adData,
                new BannerClickListener( this, dspResponse ) ) );
        // The destroy runnable is always added; loaded is set only when a listener exists.
        bannerView.addDestroyRunnable();
        if ( bannerView.adListener != null ) {
            bannerView.loaded = true;
            bannerView.adListener.onAdLoadFinish( null );
        }
    }

    /**
     * Without an adListener, a failure is dropped silently.
     */
    @Override public final void onFailed() {
        if ( bannerView.adListener != null ) {
            bannerView.adListener.onAdError( AdError.NO_OFFERS );
        }
    }

    @Override public final void onRefresh() {
        bannerView.setRefreshRunnable();
    }
}
