/*
 * Builds the ads request from an EtapBuild and reports to adLoadListener: onStart on the calling
 * thread, then, on the main thread once AppUtils.fetch answers, onFinish followed by exactly one
 * of onError or onLoad. No answer or an unparseable one is NETWORK_ERROR; a parsed but empty list
 * is NO_OFFERS.
 */
package com.briratia.impl;

import android.net.Uri;

import com.briratia.Ad;
import com.briratia.AdError;
import com.briratia.EtapBuild;
import com.briratia.impl.ads.NativeAd;
import com.briratia.impl.common.AppUtils;
import com.briratia.listener.AdLoadListener;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Asks the ad server for the native ads of a placement and tells adLoadListener, on the main thread.
 */
public final class AdLoader {
    /**
     * Must be set before load, which uses it unchecked.
     */
    public AdLoadListener adLoadListener;

    public void load(EtapBuild build) {
        adLoadListener.onStart();
        Uri.Builder url = Uri.parse(Config.serverUrl + "/ads").buildUpon()
                .appendQueryParameter("placement", build.mPlacementId)
                .appendQueryParameter("type", String.valueOf(build.mAdType))
                .appendQueryParameter("num", String.valueOf(build.mAdsNum));
        // Each size adds its own repeated creative parameter, so sizes {"1200x627"} add
        // creative=1200x627 and no sizes add none.
        for (String size : build.mCreatives) {
            url.appendQueryParameter("creative", size);
        }
        AppUtils.fetch(url.build().toString(), body -> {
            // Comes first even when the request failed.
            adLoadListener.onFinish();
            if (body == null) {
                adLoadListener.onError(AdError.NETWORK_ERROR);
                return;
            }
            try {
                List<Ad> ads = NativeAd.parseList(new String(body, StandardCharsets.UTF_8));
                if (ads.isEmpty()) {
                    adLoadListener.onError(AdError.NO_OFFERS);
                } else {
                    adLoadListener.onLoad(ads);
                }
            } catch (JSONException e) {
                adLoadListener.onError(AdError.NETWORK_ERROR);
            }
        });
    }
}
