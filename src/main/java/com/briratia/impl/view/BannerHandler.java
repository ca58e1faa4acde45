/*
 * Receives ad-load results on the Looper thread and applies them to a BannerView: a loaded Ad is
 * stored and shown, and an AdError is forwarded to the ad listener.
 */
package com.briratia.impl.view;

import android.os.Handler;
import android.os.Message;

import com.briratia.Ad;
import com.briratia.AdError;

final class BannerHandler extends Handler {
    private BannerView bannerView;

    BannerHandler( BannerView bannerView ) {
        // The no-argument Handler constructor binds to the Looper of the thread that constructs
        // it, so messages are handled on that thread.
        super();
        this.bannerView = bannerView;
    }

    @Override
    public final void handleMessage( Message msg ) {
        // The code travels in arg1, as NativeAdLoader sets it: 4096 carries an Ad in obj, 4098
        // carries an AdError; other codes are ignored.
        switch ( msg.arg1 ) {
            case 4096:
                Ad ad = (Ad) msg.obj;
                bannerView.ad = ad;
                bannerView.setView( bannerView.ad );
                break;
            case 4098:
                AdError adError = (AdError) msg.obj;
                if( bannerView.adListener != null ) {
                    bannerView.adListener.onAdError( adError );
                }
                break;
            default:
                break;
        }
        super.handleMessage( msg );
    }

}
