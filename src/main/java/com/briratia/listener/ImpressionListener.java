/*
 * Told, with the ad, once per ad shown by the banner views.
 */
package com.briratia.listener;

import com.briratia.Ad;

public interface ImpressionListener {
    void onImpression(Ad ad);
}
