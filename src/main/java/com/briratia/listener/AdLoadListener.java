/*
 * AdLoader's callbacks: onStart, then onFinish, then onError or onLoad with a non-empty list.
 */
package com.briratia.listener;

import com.briratia.Ad;
import com.briratia.AdError;

import java.util.List;

public interface AdLoadListener {
    void onStart();

    void onFinish();

    void onError(AdError adError);

    void onLoad(List<Ad> ads);
}
