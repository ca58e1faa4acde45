/*
 * Continues NoAdHandler's refresh once billing setup finishes. On failure it marks inventory not
 * ready and logs the problem. On success it registers the purchases-updated receiver and starts
 * the first inventory query with the handler's inventory listener.
 */
package com.syrania.keepsafe.inappbilling;

import android.content.IntentFilter;

import com.syrania.keepsafe.util.AppLog;

final class NoAdSetupListener implements IabHelper.OnIabSetupFinishedListener {
	final NoAdHandler handler;

	NoAdSetupListener(NoAdHandler noadhandler) {
        handler = noadhandler;
    }

    @Override
    public final void onIabSetupFinished(IabResult iabresult) {
        AppLog.debug("NoAdHandler", "Setup finished.");
        if (!iabresult.isSuccess()) {
            handler.inventoryReady = false;
            NoAdHandler.logError((new StringBuilder("Problem setting up in-app billing: ")).append(iabresult).toString());
        } else if (handler.iabHelper != null)
        {
			// From here on, purchase updates reach refreshInventory through the handler's
			// broadcast callback.
			handler.broadcastReceiver = new IabBroadcastReceiver(handler);
			IntentFilter intentfilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			handler.context.registerReceiver(handler.broadcastReceiver, intentfilter);
            AppLog.debug("NoAdHandler", "Setup successful. Querying inventory.");
            try {
                // Same lists and listener as the query in refreshInventory, so both paths end in
                // NoAdInventoryListener.
                handler.iabHelper.queryInventoryAsync(true, NoAdHandler.getPremiumSkus(), NoAdHandler.getAdFreeSkus(), handler.inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e1) {
                NoAdHandler.logError("Error querying inventory. Another async operation in progress.");
            }
        }
    }
}
