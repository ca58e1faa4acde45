/*
 * Counts successful offer fetches for a BannerView. When every offer in bannerView.offers has
 * succeeded, it reports the load and starts loading and refreshing.
 */
package com.briratia.impl.view;

import com.briratia.AdError;
import com.briratia.impl.offer.OfferCallback;

final class BannerOfferListener implements OfferCallback {
    private BannerView bannerView;

    BannerOfferListener( BannerView bannerView ) {
        this.bannerView = bannerView;
    }

    @Override public final void onSuccess( String offerInfo ) {
        bannerView.offerCount++;
        // Example: with 3 offers, only the third onSuccess passes; a null offers list never
        // passes.
        if ( bannerView.offers != null && bannerView.offerCount == bannerView.offers.size() ) {
            // Without an adListener, loaded and the destroy runnable are skipped, yet startLoad
            // and resetRefresh still run.
            if ( bannerView.adListener != null ) {
                bannerView.loaded = true;
                bannerView.addDestroyRunnable();
                bannerView.adListener.onAdLoadFinish( null );
            }
            bannerView.startLoad();
            bannerView.resetRefresh();
        }
    }

    /**
     * Any single offer error reports NO_OFFERS; offerCount is left as is.
     */
    @Override public final void onError() {
        if ( bannerView.adListener != null ) {
            bannerView.loaded = false;
            bannerView.adListener.onAdError( AdError.NO_OFFERS );
        }
    }
}
