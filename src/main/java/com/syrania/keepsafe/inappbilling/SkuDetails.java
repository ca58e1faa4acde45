/*
 * Parses the store's product JSON once and reads fields from it on demand. The item type is kept
 * separately because it comes from the query, not from the JSON.
 */
package com.syrania.keepsafe.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it.
 */
public class SkuDetails {
    private final String itemType;
    private final JSONObject json;

    SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        // Invalid JSON throws here. Afterwards the getters use opt methods, which return "" or 0
        // for missing fields instead of throwing.
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return itemType;
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public long getPriceAmountMicros() {
        // Price in millionths of the currency unit, for example 990000 for 0.99.
        return json.optLong("price_amount_micros");
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
