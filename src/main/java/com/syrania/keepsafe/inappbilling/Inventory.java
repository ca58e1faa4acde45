/*
 * Holds the product details and purchases found by one inventory query, each keyed by product id;
 * a lookup for an unknown id returns null.
 */
package com.syrania.keepsafe.inappbilling;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Inventory {
	Map<String, SkuDetails> skuDetailsMap;
	Map<String, Purchase> purchaseMap;

	Inventory() {
		skuDetailsMap = new HashMap<>();
		purchaseMap = new HashMap<>();
	}

	public final SkuDetails getSkuDetails(String s){
        return skuDetailsMap.get(s);
	}

	public final Purchase getPurchase(String s){
        return purchaseMap.get(s);
	}

	/**
	 * Scans every purchase and keeps the ids whose item type equals the given type; the list is
	 * empty when nothing matches.
	 */
	final List<String> getAllOwnedSkus(String s) {
		List<String> list = new ArrayList<>();
		for (Purchase purchase : purchaseMap.values())
			if (purchase.itemType.equals(s))
				list.add(purchase.sku);

		return list;
	}
}
