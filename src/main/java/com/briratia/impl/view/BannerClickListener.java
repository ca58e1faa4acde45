/*
 * Handles a click on a DSP banner ad: it fires the click tracking URL, opens either a prefixed
 * deep link or the click URL, then notifies the banner's ad listener. It reaches the banner view
 * through the BannerLoadListener that created it.
 */
package com.briratia.impl.view;

import android.text.TextUtils;

import com.briratia.impl.Config;
import com.briratia.impl.common.AppUtils;
import com.briratia.impl.dsp.DspClickCallback;
import com.briratia.impl.dsp.DspResponse;
import com.briratia.impl.tracking.EventTracker;

final class BannerClickListener implements DspClickCallback {
    private BannerLoadListener loadListener;
    private DspResponse offer;

    /**
     * Keeps the load listener for access to its banner view, and the response this click view was
     * built from.
     */
    BannerClickListener( BannerLoadListener bannerLoadListener, DspResponse offer ) {
        this.loadListener = bannerLoadListener;
        this.offer = offer;
    }

    /**
     * The tracking URL comes from the response captured at construction, while the deep-link
     * choice below reads the banner view's current dspResponse.
     */
    @Override public final void onClick( String clickUrl ) {

        //点击埋点
        if ( !TextUtils.isEmpty( offer.clickInfo.trackingUrl ) ) {
            EventTracker.getInstance( loadListener.bannerView.context )
                        .track( offer.clickInfo.trackingUrl );
        }

        // Only action type 5 with a non-empty deep link opens a deep link; every other case,
        // including an empty deep link, opens the clickUrl passed in.
        if ( loadListener.bannerView.dspResponse.clickInfo.actionType == 5
             && !TextUtils.isEmpty( loadListener.bannerView.dspResponse.clickInfo.deepLink ) ) {
            // Config.bannerLinkPrefix is prepended to the raw deep link before it is opened.
            String gdtDeeplink = Config.bannerLinkPrefix + loadListener.bannerView.dspResponse.clickInfo.deepLink;
            AppUtils.openDeepLink( loadListener.bannerView.context, gdtDeeplink, true );
        } else {
            AppUtils.openUrl( loadListener.bannerView.context,
                    clickUrl );
        }
        // The listener is told about the click after the link or URL has been opened.
        if ( loadListener.bannerView.adListener != null ) {
            loadListener.bannerView.adListener.onAdClicked();
        }
    }
}
