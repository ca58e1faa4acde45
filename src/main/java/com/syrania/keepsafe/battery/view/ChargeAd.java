/*
 * Holds the charge page's ad slot. The constructor inflates a fixed layout into this vertical
 * layout. loadAd then appends and loads a rectangle banner unless the app is ad-free, and
 * releaseAd destroys that banner and removes it again.
 */
package com.syrania.keepsafe.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.briratia.impl.view.RectangleBannerView;
import com.syrania.keepsafe.R;
import com.syrania.keepsafe.ad.AdManager;

/**
 * The ad on the charging page: a line, then a rectangle ad unless ads are off.
 */
public class ChargeAd extends LinearLayout {
    private RectangleBannerView bannerView;

    public ChargeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.charge_ad_layout, this);
    }

    public void loadAd() {
        if (AdManager.getInstance().isAdFree()) {
            return;
        }
        // The banner is created only here, after the ad-free check, so an ad-free user never gets
        // one.
        bannerView = new RectangleBannerView(getContext(), "charge_rectangle");
        addView(bannerView);
        bannerView.load();
    }

    public void releaseAd() {
        if (bannerView != null) {
            bannerView.destroy();
            removeView(bannerView);
            // Clearing the field makes a second releaseAd, or one with no banner, do nothing.
            bannerView = null;
        }
    }
}
