/*
 * Handles the outcome of each inventory query started by NoAdHandler. It first forwards the result
 * to the handler's optional extra listener. On failure it marks inventory not ready. On success it
 * marks it ready, records any owned product from the premium and ad-free lists, and clears the
 * stored purchase state when none is owned.
 */
package com.syrania.keepsafe.inappbilling;

import com.syrania.keepsafe.util.AppLog;

import java.util.ArrayList;
import java.util.List;

final class NoAdInventoryListener implements IabHelper.QueryInventoryFinishedListener {
    final NoAdHandler handler;

    NoAdInventoryListener(NoAdHandler noadhandler) {
        handler = noadhandler;
    }

    @Override
    public final void onQueryInventoryFinished(IabResult iabresult, Inventory inventory) {
        // Forwarded first, even on failure and before the state below changes, so that listener
        // still sees the old inventoryReady value.
        if (handler.queryListener != null) {
            handler.queryListener.onQueryInventoryFinished(iabresult, inventory);
        }
        AppLog.debug("NoAdHandler", "Query inventory finished.");
        if (handler.iabHelper != null) {
            if (iabresult.isFailure()) {
                NoAdHandler.logError((new StringBuilder("Failed to query inventory: ")).append(iabresult).toString());
                handler.inventoryReady = false;
                return;
            }
            handler.inventoryReady = true;
            AppLog.debug("NoAdHandler", "Query inventory was successful.");
            List<String> skus = new ArrayList<>();
            skus.addAll(NoAdHandler.getPremiumSkus());
            skus.addAll(NoAdHandler.getAdFreeSkus());
            boolean purchased = false;
            // Each owned product overwrites the previous one. With two owned, the one later in
            // list order stays in memory, while both ids are added to the stored list.
            for (String sku : skus) {
                SkuDetails ad = inventory.getSkuDetails(sku);
                Purchase purchase = inventory.getPurchase(sku);
                AppLog.verbose("NoAdHandler", "for each sku: %s, purchase: %s, details: %s", sku, purchase, ad);
                if (purchase != null) {
                    handler.recordPurchase(purchase);
                    purchased = true;
                }
            }
            // A success with no owned product wipes the stored flag, so a purchase that is no
            // longer returned stops counting.
            if (!purchased) {
                handler.clearPurchase();
            }
            AppLog.debug("NoAdHandler", "Initial inventory query finished; enabling main UI.");
        }
    }
}
