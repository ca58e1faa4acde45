/*
 * Runs one inventory query for the helper and releases the helper's async flag. Unless the helper
 * has been disposed or no listener was given, it then posts the outcome through the handler as an
 * InventoryCallback.
 */
package com.syrania.keepsafe.inappbilling;

import android.os.Handler;

import java.util.List;

final class InventoryRefreshTask implements Runnable {
	final IabHelper helper;
	final boolean querySkuDetails;
	final List moreItemSkus;
	final List moreSubsSkus;
	final IabHelper.QueryInventoryFinishedListener listener;
	final Handler handler;

	InventoryRefreshTask(IabHelper iabhelper, boolean flag, List list, List list1, IabHelper.QueryInventoryFinishedListener queryinventoryfinishedlistener, Handler handler1) {
		helper = iabhelper;
		querySkuDetails = flag;
		moreItemSkus = list;
		moreSubsSkus = list1;
		listener = queryinventoryfinishedlistener;
		handler = handler1;
	}

	@Override
	public final void run() {
		// Success is assumed until the query throws; in that case the inventory stays null and the
		// exception's result replaces this one.
		IabResult iabresult = new IabResult(0, "Inventory refresh successful.");
		Inventory inventory = null;
		try {
			inventory = helper.queryInventory(querySkuDetails, moreItemSkus, moreSubsSkus);
		} catch (IabException iabexception) {
			iabresult = iabexception.mResult;
		}
		// Reached on both success and failure, and always before the callback is posted.
		helper.flagEndAsync();
		if (!helper.disposed && listener != null)
			handler.post(new InventoryCallback(this, iabresult, inventory));
	}
}
