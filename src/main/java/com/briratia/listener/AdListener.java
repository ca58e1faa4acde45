/*
 * Callbacks for a banner view's caller, made from its fetch answers on the main thread.
 */
package com.briratia.listener;

import com.briratia.Ad;
import com.briratia.AdError;

/**
 * What a banner view tells its caller.
 */
public interface AdListener {
    void onAdLoadFinish(Ad ad);

    void onAdError(AdError adError);

    void onAdShowed();

    void onAdClicked();
}
