/*
 * Holds one banner's load state in package fields that its handler and listener classes read and
 * write: ad, adData, offers, offerCount, dspResponse and the impression flag. The create methods,
 * getBannerType and getAdData are the hooks RectangleBannerView overrides, so both views share one
 * sequence. Each step checks destroyed first, so answers arriving after destroy() are dropped and
 * a destroyed view never loads again.
 */
package com.briratia.impl.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.briratia.Ad;
import com.briratia.EtapAdType;
import com.briratia.EtapBuild;
import com.briratia.impl.AdLoader;
import com.briratia.impl.ads.NativeAd;
import com.briratia.impl.common.AppUtils;
import com.briratia.impl.common.BannerType;
import com.briratia.impl.dsp.DspResponse;
import com.briratia.impl.dsp.load.DspLoadCallback;
import com.briratia.impl.offer.OfferCallback;
import com.briratia.impl.tracking.EventTracker;
import com.briratia.listener.AdListener;
import com.briratia.listener.ImpressionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner ad view. A load runs in three steps, each answered on the main thread:
 * 1. Native load: NativeAdLoader has AdLoader ask the ad server for one native ad of the
 *    placement; BannerHandler hands it to setView, or an AdError (NO_OFFERS: none) to the listener.
 * 2. Offer load: setView fetches each of the ad's offers. BannerOfferListener counts them in; with
 *    all in, the listener hears onAdLoadFinish, startLoad begins step 3 and a pending refresh is
 *    dropped. A failed offer gives onAdError(NO_OFFERS).
 * 3. DSP load: the ad's DSP answer reaches BannerLoadListener, which binds the view DspAdHelper
 *    makes (BannerClickListener handles its clicks) and tells the listener again; a failed answer
 *    gives onAdError(NO_OFFERS). Once the view is laid out, BannerLayoutListener reports the show,
 *    tracks the impression and tells the impression listener, once per ad, and the ad's report
 *    is sent a second later. An answer with a refresh interval has onRefresh load again after it.
 * destroy() stops the refresh and any report still to come.
 */
public class BannerView extends FrameLayout {
    final Context context;
    private final String placementId;
    private final Handler handler;
    /**
     * Cleanup actions that destroy() runs once and then clears; each addDestroyRunnable call adds
     * another entry.
     */
    private final List<Runnable> destroyRunnables = new ArrayList<>();
    /**
     * One stored instance, so removeCallbacks can find and cancel the pending refresh.
     */
    private final Runnable refreshRunnable = this::load;
    DspResponse dspResponse;
    String adData;
    Ad ad;
    AdListener adListener;
    ImpressionListener impressionListener;
    boolean destroyed;
    boolean loaded;
    boolean impressionReported;
    List<String> offers;
    int offerCount;
    /**
     * Reads the ad field when it runs, not when posted, so it reports whichever ad is current
     * then.
     */
    private final Runnable reportRunnable = () -> EventTracker.getInstance(getContext()).track(((NativeAd) ad).reportUrl);

    public BannerView(Context context, String placementId) {
        super(context);
        this.context = context;
        this.placementId = placementId;
        // Runs during construction, before any subclass constructor body, so an override must not
        // rely on subclass fields.
        this.handler = createHandler();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void setImpressionListener(ImpressionListener listener) {
        impressionListener = listener;
    }

    Handler createHandler() {
        return new BannerHandler(this);
    }

    BannerType getBannerType() {
        return BannerType.BANNER;
    }

    // The creative this view shows of the ad.
    String getAdData(NativeAd nativeAd) {
        return nativeAd.image;
    }

    OfferCallback createOfferListener() {
        return new BannerOfferListener(this);
    }

    DspLoadCallback createLoadListener() {
        return new BannerLoadListener(this);
    }

    ViewTreeObserver.OnGlobalLayoutListener createLayoutListener() {
        return new BannerLayoutListener(this);
    }

    public void load() {
        if (destroyed) {
            return;
        }
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        nativeAdLoader.loadMode = getBannerType() == BannerType.RECTANGLE_BANNER ? 1 : 0;
        nativeAdLoader.handler = handler;
        // Each load uses a fresh NativeAdLoader and AdLoader; the EtapBuild asks for one native ad
        // and carries the listener set at this moment, so a later setAdListener does not reach
        // this load.
        nativeAdLoader.loadAd(getBannerType(), new AdLoader(),
                new EtapBuild.Builder(context, placementId, EtapAdType.NATIVE.getType(), adListener).build());
    }

    void setView(Ad ad) {
        if (destroyed) {
            return;
        }
        NativeAd nativeAd = (NativeAd) ad;
        adData = getAdData(nativeAd);
        // Cleared per ad, so each new ad's impression is reported again.
        impressionReported = false;
        offers = nativeAd.offers;
        offerCount = 0;
        // With no offers the DSP step starts at once, and the loop below does nothing.
        if (offers.isEmpty()) {
            startLoad();
        }
        OfferCallback offerListener = createOfferListener();
        for (String offer : offers) {
            // The fetches run in parallel, and their callbacks reach the main thread in any order.
            AppUtils.fetch(offer, body -> {
                if (destroyed) {
                    return;
                }
                if (body == null) {
                    offerListener.onError();
                } else {
                    // new String uses the platform's default charset, UTF-8 on Android.
                    offerListener.onSuccess(new String(body));
                }
            });
        }
    }

    void startLoad() {
        DspLoadCallback loadListener = createLoadListener();
        // Uses the ad field, not setView's argument.
        AppUtils.fetch(((NativeAd) ad).dspUrl, body -> {
            if (destroyed) {
                return;
            }
            // A failed fetch and an unparseable body both end in onFailed.
            DspResponse response = body == null ? null : DspResponse.parse(body);
            if (response == null) {
                loadListener.onFailed();
                return;
            }
            loadListener.onLoaded(response);
            if (response.refreshSeconds > 0) {
                loadListener.onRefresh();
            }
        });
    }

    void bindBannerView(View view) {
        // Drops the placeholder or the previous ad's view, so only the newest is shown.
        removeAllViews();
        addView(view);
        getViewTreeObserver().addOnGlobalLayoutListener(createLayoutListener());
    }

    void setBannerImpressionMap() {
        impressionReported = true;
    }

    void bindReportRunnable() {
        // Removing first means a repeated call restarts the one-second delay instead of queueing a
        // second report.
        removeCallbacks(reportRunnable);
        postDelayed(reportRunnable, 1000);
    }

    void addDestroyRunnable() {
        destroyRunnables.add(() -> removeCallbacks(reportRunnable));
    }

    void setRefreshRunnable() {
        resetRefresh();
        // dspResponse must be set before this runs; refreshSeconds 30 gives 30000 ms, and the long
        // product keeps large values such as 3000000 seconds from overflowing int.
        postDelayed(refreshRunnable, dspResponse.refreshSeconds * 1000L);
    }

    void resetRefresh() {
        removeCallbacks(refreshRunnable);
    }

    public void destroy() {
        // Set first, so fetch callbacks still in flight see it and return.
        destroyed = true;
        resetRefresh();
        for (Runnable runnable : destroyRunnables) {
            runnable.run();
        }
        destroyRunnables.clear();
        // A null token removes every pending message and callback on the handler.
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
