/*
 * Reuses BannerView's whole load sequence and changes only its hooks: a RectangleBannerHandler,
 * the RECTANGLE_BANNER type, which sets loadMode 1, the 1200x627 creative as adData, and Rectangle
 * listener classes for offers, the DSP answer and layout.
 */
package com.briratia.impl.view;

import android.content.Context;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.briratia.Ad;
import com.briratia.impl.ads.NativeAd;
import com.briratia.impl.common.BannerType;
import com.briratia.impl.dsp.load.DspLoadCallback;
import com.briratia.impl.offer.OfferCallback;

/**
 * A rectangle ad view: loads as BannerView does, but only an ad with the 1200x627 creative, which
 * it shows; an answer without one gives onAdError(NO_MATERIAL).
 */
public class RectangleBannerView extends BannerView {
    public RectangleBannerView(Context context, String placementId) {
        super(context, placementId);
    }

    @Override
    Handler createHandler() {
        // Called from BannerView's constructor, before this class's constructor body runs.
        return new RectangleBannerHandler(this);
    }

    @Override
    BannerType getBannerType() {
        return BannerType.RECTANGLE_BANNER;
    }

    @Override
    String getAdData(NativeAd nativeAd) {
        // Null when the ad has no creative of that size.
        return nativeAd.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
    }

    @Override
    OfferCallback createOfferListener() {
        return new RectangleOfferListener(this);
    }

    @Override
    DspLoadCallback createLoadListener() {
        return new RectangleLoadListener(this);
    }

    @Override
    ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new RectangleLayoutListener(this);
    }
}
