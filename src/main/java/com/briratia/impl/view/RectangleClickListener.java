/*
 * Handles a click on a rectangle DSP ad. It fires click tracking, then opens either a prefixed
 * deep link or the click URL, and finally tells the view's ad listener. It reaches the
 * RectangleBannerView through the RectangleLoadListener that created it.
 */
package com.briratia.impl.view;

import android.text.TextUtils;

import com.briratia.impl.Config;
import com.briratia.impl.common.AppUtils;
import com.briratia.impl.dsp.DspClickCallback;
import com.briratia.impl.dsp.DspResponse;
import com.briratia.impl.tracking.EventTracker;

final class RectangleClickListener implements DspClickCallback {
    private RectangleLoadListener loadListener;
    private DspResponse offer;

    /**
     * Keeps the creating load listener for view access, and the response this click view was built
     * from.
     */
    RectangleClickListener(
            RectangleLoadListener rectangleLoadListener,
            DspResponse offer ) {
        this.loadListener = rectangleLoadListener;
        this.offer = offer;
    }

    /**
     * Tracking reads the response captured at construction, while the deep-link branch reads the
     * view's current dspResponse.
     */
    @Override public final void onClick( String clickUrl ) {

        //点击埋点
        if ( !TextUtils.isEmpty( offer.clickInfo.trackingUrl ) ) {
            EventTracker.getInstance( loadListener.rectangleBannerView.context )
                        .track( offer.clickInfo.trackingUrl );
        }

        // A deep link opens only for action type 5 with a non-empty deep link; otherwise clickUrl
        // is opened.
        if ( loadListener.rectangleBannerView.dspResponse.clickInfo.actionType == 5
             && !TextUtils.isEmpty( loadListener.rectangleBannerView.dspResponse.clickInfo.deepLink ) ) {
            // Config.rectangleLinkPrefix, not the banner prefix, is prepended here.
            String gdtDeeplink = Config.rectangleLinkPrefix + loadListener.rectangleBannerView.dspResponse.clickInfo.deepLink;
            AppUtils.openDeepLink( loadListener.rectangleBannerView.context, gdtDeeplink, true );
        } else {
            AppUtils.openUrl( loadListener.rectangleBannerView.context,
                    clickUrl );
        }
        // The click is reported after navigation has started.
        if ( loadListener.rectangleBannerView.adListener != null ) {
            loadListener.rectangleBannerView.adListener.onAdClicked();

        }
    }
}
