/*
 * Requests one native ad through an AdLoader and forwards the outcome to a Handler as a Message.
 * arg1 is 4096 with the Ad, or 4098 with an AdError. The handler and loadMode fields must be set
 * before any callback arrives. In mode 0, the first Ad is taken. In mode 1, only an ad with a
 * 1200x627 creative is accepted, and NO_MATERIAL is sent otherwise.
 */
package com.briratia.impl.view;

import android.os.Handler;
import android.os.Message;

import com.briratia.Ad;
import com.briratia.AdError;
import com.briratia.EtapAdType;
import com.briratia.EtapBuild;
import com.briratia.listener.AdLoadListener;
import com.briratia.impl.AdLoader;
import com.briratia.impl.common.BannerType;
import com.briratia.impl.ads.NativeAd;

import java.util.List;

public final class NativeAdLoader implements AdLoadListener {

    /**
     * Set when mode 1 finds a suitable ad, so no NO_MATERIAL error follows.
     */
    private boolean materialFound = false;
    /**
     * 0 takes any ad, 1 requires the 1200x627 creative; other values post nothing from onLoad.
     */
    int loadMode;
    /**
     * Receives the result messages, typically a BannerHandler or RectangleBannerHandler.
     */
    Handler handler;

    public final void loadAd( BannerType banner, AdLoader adLoader, EtapBuild ad ) {
        // Registered before load so the loader's callbacks reach this instance.
        adLoader.adLoadListener = this;
        // Copies the context, placement ID and ad listener from the caller's request into a new
        // native-ad request.
        EtapBuild.Builder builder = new EtapBuild.Builder( ad
                .getContext(), ad.mPlacementId, EtapAdType.NATIVE.getType(),
                ad.mAdListener );
        // Only the rectangle banner asks for the 1200x627 creative size.
        if ( banner == BannerType.RECTANGLE_BANNER ) {
            builder.setCreatives( Ad.AD_CREATIVE_SIZE_1200x627 );
        }
        // One ad is requested; onLoad still iterates the list and posts at most one ad.
        builder.setAdsNum( 1 );
        adLoader.load( builder.build() );
    }

    /**
     * Nothing is done on start or finish; results come only through onLoad or onError.
     */
    @Override
    public final void onStart() {

    }

    @Override
    public final void onFinish() {

    }

    @Override
    public final void onError( AdError adError ) {
        // Load errors are forwarded unchanged with code 4098.
        Message message = handler.obtainMessage();
        message.arg1 = 4098;
        message.obj = adError;
        handler.sendMessage( message );
    }

    @Override
    public final void onLoad( List< Ad > ads ) {
        // A null list posts nothing, not even NO_MATERIAL in mode 1.
        if ( ads != null ) {
            for ( Object ad : ads ) {
                // Entries that are not Ad instances are skipped.
                if( !( ad instanceof Ad ) ) {
                    continue;
                }
                Ad nativeAd = (Ad) ad;
                if ( loadMode == 0 ) {
                    Message message = handler.obtainMessage();
                    message.arg1 = 4096;
                    message.obj = nativeAd;
                    handler.sendMessage( message );
                    break;
                } else if ( loadMode == 1 && nativeAd != null && ( (
                        NativeAd) nativeAd ).getCreatives(
                        Ad.AD_CREATIVE_SIZE_1200x627 ) != null ) {
                    materialFound = true;
                    Message message = handler.obtainMessage();
                    message.arg1 = 4096;
                    message.obj = nativeAd;
                    handler.sendMessage( message );
                    break;
                }
            }
            // Reached after the loop; in mode 1 with no qualifying creative, code 4098 carries
            // NO_MATERIAL.
            if ( loadMode == 1 && !materialFound ) {
                Message message = handler.obtainMessage();
                message.arg1 = 4098;
                message.obj = AdError.NO_MATERIAL;
                handler.sendMessage( message );
            }
        }
    }
}
