/*
 * Receives ad-load results on the Looper thread and applies them to a RectangleBannerView. It
 * mirrors BannerHandler: a loaded Ad is stored and shown, and an AdError is passed to the ad
 * listener.
 */
package com.briratia.impl.view;

import android.os.Handler;
import android.os.Message;

import com.briratia.Ad;
import com.briratia.AdError;

final class RectangleBannerHandler extends Handler {
    private RectangleBannerView rectangleBannerView;

    RectangleBannerHandler( RectangleBannerView rectangleBannerView ) {
        // Binds to the Looper of the constructing thread, so setView and listener calls run there.
        super();
        this.rectangleBannerView = rectangleBannerView;
    }

    @Override
    public final void handleMessage( Message msg ) {
        // arg1 is the code posted by NativeAdLoader: 4096 means obj is an Ad, 4098 means obj is an
        // AdError; anything else only reaches the base handler.
        switch ( msg.arg1 ) {
            case 4096:
                Ad ad = (Ad) msg.obj;
                rectangleBannerView.ad = ad;
                rectangleBannerView.setView( rectangleBannerView.ad );
                break;
            case 4098:
                AdError adError = (AdError) msg.obj;
                if( rectangleBannerView.adListener != null ) {
                    rectangleBannerView.adListener.onAdError( adError );
                }
                break;
            default:
                break;
        }
        super.handleMessage( msg );
    }
}
