/*
 * Parses the ad server's answer: parseList reads the top-level ads array and builds one NativeAd
 * per entry. Every field but creatives is required, so a single entry missing any of them throws
 * JSONException and fails the whole list.
 */
package com.briratia.impl.ads;

import com.briratia.Ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad from the ad server: its image, its creatives by size, its offers, and the URLs of
 * its DSP answer and of its later report.
 */
public final class NativeAd implements Ad {
    public final String id;
    public final String image;
    public final List<String> offers = new ArrayList<>();
    public final String dspUrl;
    public final String reportUrl;
    private final JSONObject creatives;

    NativeAd(JSONObject json) throws JSONException {
        id = json.getString("id");
        image = json.getString("image");
        JSONArray offerList = json.getJSONArray("offers");
        for (int i = 0; i < offerList.length(); i++) {
            offers.add(offerList.getString(i));
        }
        dspUrl = json.getString("dsp");
        reportUrl = json.getString("report");
        // Null when the entry has no creatives object.
        creatives = json.optJSONObject("creatives");
    }

    public static List<Ad> parseList(String body) throws JSONException {
        List<Ad> ads = new ArrayList<>();
        // An empty ads array gives an empty list, which AdLoader reports as NO_OFFERS.
        JSONArray list = new JSONObject(body).getJSONArray("ads");
        for (int i = 0; i < list.length(); i++) {
            ads.add(new NativeAd(list.getJSONObject(i)));
        }
        return ads;
    }

    // The creative's URL in that size, or null when the ad has none.
    public String getCreatives(String size) {
        // The has check matters because optString returns an empty string for a missing key; with
        // creatives {"1200x627": url}, asking for "300x250" gives null.
        return creatives == null || !creatives.has(size) ? null : creatives.optString(size);
    }
}
