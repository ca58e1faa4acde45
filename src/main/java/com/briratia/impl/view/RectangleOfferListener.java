/*
 * Tracks offer fetches for a RectangleBannerView and counts successes. Once offerCount reaches the
 * size of offers, it marks the view loaded, reports completion, and starts loading and refresh.
 */
package com.briratia.impl.view;

import com.briratia.AdError;
import com.briratia.impl.offer.OfferCallback;

final class RectangleOfferListener implements OfferCallback {
    private RectangleBannerView rectangleBannerView;

    RectangleOfferListener( RectangleBannerView rectangleBannerView ) {
        this.rectangleBannerView = rectangleBannerView;
    }

    @Override public final void onSuccess( String offerInfo ) {
        // The count is never reset here, so it keeps growing across successes.
        rectangleBannerView.offerCount++;
        // Example: 2 offers means the second success triggers completion; further successes make
        // the count 3 and do nothing.
        if ( rectangleBannerView.offers != null && rectangleBannerView.offerCount ==
                                                   rectangleBannerView.offers.size() ) {
            if ( rectangleBannerView.adListener != null ) {
                rectangleBannerView.loaded = true;
                rectangleBannerView.addDestroyRunnable();
                rectangleBannerView.adListener.onAdLoadFinish( null );
            }
            // Runs even without an adListener; only loaded, the destroy runnable and the callback
            // depend on one.
            rectangleBannerView.startLoad();
            rectangleBannerView.resetRefresh();
        }
    }

    /**
     * One failed offer reports NO_OFFERS immediately and sets loaded to false.
     */
    @Override public final void onError() {
        if ( rectangleBannerView.adListener != null ) {
            rectangleBannerView.loaded = false;
            rectangleBannerView.adListener.onAdError( AdError.NO_OFFERS );
        }
    }
}
