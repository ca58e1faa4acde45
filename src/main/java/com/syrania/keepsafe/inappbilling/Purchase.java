/*
 * Minimal purchase record: the item type plus the SKU read from the purchase JSON's productId.
 */
package com.syrania.keepsafe.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String itemType;
    final String sku;

    Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        // getString throws JSONException when productId is missing, so callers get a parse failure
        // instead of a null SKU.
        this.sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "):" + sku;
    }
}
