/*
 * Builds a DSP ad's view for the banner views: a FrameLayout with a placeholder underneath and a
 * full-size image on top, filled once the creative's bytes arrive.
 */
package com.briratia.impl;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.briratia.impl.common.AppUtils;
import com.briratia.impl.dsp.DspClickCallback;
import com.briratia.impl.dsp.DspResponse;
import com.briratia.impl.view.TitleView;

public final class DspAdHelper {
    /**
     * The ad's view: the loading image until the creative at adData arrives, then the creative. A
     * click hands the answer's click URL to the callback.
     */
    public static View createAdView(Context context, final DspResponse response, String adData, final DspClickCallback callback) {
        final FrameLayout adView = new FrameLayout(context);
        final TitleView loading = new TitleView(context);
        adView.addView(loading);
        final ImageView creative = new ImageView(context);
        creative.setScaleType(ImageView.ScaleType.FIT_CENTER);
        adView.addView(creative, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The callback runs on the main thread, so the views can be changed here; on a failed
        // fetch the placeholder simply stays.
        AppUtils.fetch(adData, body -> {
            if (body != null) {
                // decodeByteArray yields null for bytes that are not an image, which leaves the
                // image empty while the placeholder is still removed.
                creative.setImageBitmap(BitmapFactory.decodeByteArray(body, 0, body.length));
                adView.removeView(loading);
            }
        });
        // The URL is read at click time, so a later change to clickInfo.url reaches the callback.
        adView.setOnClickListener(v -> callback.onClick(response.clickInfo.url));
        return adView;
    }
}
