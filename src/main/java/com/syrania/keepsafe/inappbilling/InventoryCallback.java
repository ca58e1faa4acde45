/*
 * Hands a finished inventory query to the listener stored on the refresh task; it runs on whatever
 * thread the task's handler posts it to.
 */
package com.syrania.keepsafe.inappbilling;

final class InventoryCallback implements Runnable {
	final IabResult result;
	final Inventory inventory;
	final InventoryRefreshTask task;

	InventoryCallback(InventoryRefreshTask refreshtask, IabResult iabresult, Inventory inventory) {
		task = refreshtask;
		result = iabresult;
		this.inventory = inventory;
	}

	@Override
	public final void run() {
		task.listener.onQueryInventoryFinished(result, inventory);
	}
}
