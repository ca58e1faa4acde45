/*
 * Holds one load request, which AdLoader turns into the query parameters of the ads request.
 * Builder takes the four required values up front; creatives default to an empty array and the
 * count to one, so a bare build asks for one ad with no creative parameter.
 */
package com.briratia;

import android.content.Context;

import com.briratia.listener.AdListener;

/**
 * What to load: the placement, the ad type, the creative sizes wanted and how many ads.
 */
public final class EtapBuild {
    private final Context context;
    public final String mPlacementId;
    public final int mAdType;
    public final AdListener mAdListener;
    public final String[] mCreatives;
    public final int mAdsNum;

    /**
     * Package-private, so requests are made only through Builder.
     */
    EtapBuild(Builder builder) {
        context = builder.context;
        mPlacementId = builder.placementId;
        mAdType = builder.adType;
        mAdListener = builder.listener;
        mCreatives = builder.creatives;
        mAdsNum = builder.adsNum;
    }

    public Context getContext() {
        return context;
    }

    public static final class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final AdListener listener;
        private String[] creatives = new String[0];
        private int adsNum = 1;

        public Builder(Context context, String placementId, int adType, AdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        /**
         * Keeps the given array itself; calling with no sizes leaves it empty, while passing a
         * null array leaves creatives null, and AdLoader's loop over it then throws.
         */
        public Builder setCreatives(String... sizes) {
            creatives = sizes;
            return this;
        }

        /**
         * Not checked; the value goes to the server as given.
         */
        public Builder setAdsNum(int num) {
            adsNum = num;
            return this;
        }

        public EtapBuild build() {
            return new EtapBuild(this);
        }
    }
}
