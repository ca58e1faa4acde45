/*
 * Hears each of setView's offer fetches: the body as text, or an error.
 */
package com.briratia.impl.offer;

public interface OfferCallback {
    void onSuccess(String offerInfo);

    void onError();
}
