/*
 * Tracks whether the user owns ad removal or premium, and answers the ad manager's isAdFree
 * question from that. A refresh queries inventory at once when the billing helper is set up;
 * otherwise it starts setup, and NoAdSetupListener registers a purchases-updated receiver and then
 * queries. Both paths report to NoAdInventoryListener, which sets inventoryReady and records or
 * clears the purchase. Until a query has succeeded, answers come from a stored preference flag, so
 * an earlier result survives restarts. An optional extra listener sees every query result before
 * this handler's state changes.
 */
package com.syrania.keepsafe.inappbilling;

import android.content.Context;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.AppLog;
import com.syrania.keepsafe.util.StringListPrefs;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.mgr.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public final class NoAdHandler implements AdManager.AdManagerListener, IabBroadcastReceiver.BroadcastListener {
    /**
     * Built once and then shared by every instance.
     */
    private static String publicKey;
	private static NoAdHandler instance;
    /**
     * Created and registered by the setup listener after setup succeeds; each purchases-updated
     * broadcast triggers a new refresh.
     */
    IabBroadcastReceiver broadcastReceiver;
    /**
     * Last owned purchase seen by a successful query; null means none is owned.
     */
    private Purchase purchase;
    IabHelper iabHelper;
    /**
     * True only after the most recent query succeeded; a failed setup or query resets it, which
     * makes isPurchased fall back to preferences.
     */
    boolean inventoryReady;
    /**
     * Optional listener set by queryInventoryWithListener; it gets every result, including
     * failures.
     */
    IabHelper.QueryInventoryFinishedListener queryListener;
    IabHelper.QueryInventoryFinishedListener inventoryListener = new NoAdInventoryListener(this);
    final Context context = SafeApp.getContext();

	/**
	 * Synchronized, so concurrent first calls still create a single shared handler.
	 */
	public static synchronized NoAdHandler getInstance() {
        if (instance == null) {
            instance = new NoAdHandler();
        }
        return instance;
    }

    // Assembles the billing public key from string resources and a literal part.
    private static synchronized String buildPublicKey() {
        // Later calls return the cached string.
        if (publicKey == null) {
            Context context = SafeApp.getContext();
            StringBuilder builder = new StringBuilder();
            builder.append(context.getString(R.string.key1)).append(context.getString(R.string.key2)).append(context.getString(R.string.key3)).append(context.getString(R.string.key4)).append("XxqleAPlUwAe10+k+i7eGDgOjG1+").append(context.getString(R.string.key_suffix));
            publicKey = builder.toString();
        }
        return publicKey;
    }

    /**
     * The helper is created here but not set up until refreshInventory runs; the handler also
     * registers itself as an AdManager listener.
     */
    public NoAdHandler() {
		String key = buildPublicKey();
        AppLog.debug("NoAdHandler", "Creating IAB helper. key: %s", "");
        iabHelper = new IabHelper(SafeApp.getContext(), key);
        iabHelper.enableDebugLogging(false);
        AdManager.getInstance().addListener(this);
    }

    @Override
    public final boolean isAdFree() {
        return isPurchased();
    }

    public final void refreshInventory() {
        IabHelper helper = iabHelper;
        // Query right away when setup has completed, otherwise start setup first.
        if (helper.service != null && helper.setupDone) {
            AppLog.debug("NoAdHandler", "Setup successful. Querying inventory.");
            try {
                // The premium list goes in the item-type slot and the ad-free list in the
                // subscription slot, matching InventoryRefreshTask's moreItemSkus and
                // moreSubsSkus.
                iabHelper.queryInventoryAsync(true, getPremiumSkus(), getAdFreeSkus(), inventoryListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                logError("Error querying inventory. Another async operation in progress.");
            }
        } else {
            AppLog.debug("NoAdHandler", "Starting setup.");
            iabHelper.startSetup(new NoAdSetupListener(this));
        }
    }

    /**
     * Replaces any earlier listener; detachListeners clears it.
     */
    public final void queryInventoryWithListener(IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener) {
        queryListener = queryInventoryFinishedListener;
        refreshInventory();
    }

    /**
     * Also clears the helper's purchase listener field.
     */
    public final void detachListeners() {
        queryListener = null;
        iabHelper.purchaseListener = null;
    }

    public final boolean isInventoryReady() {
        return inventoryReady;
    }

    public final IabHelper getIabHelper() {
        return iabHelper;
    }

	/**
	 * Returns a new list on each call, so callers may change it freely.
	 */
	public static List<String> getPremiumSkus(){
		List<String> skusList = new ArrayList<>();
		skusList.add("premium_forever");
		return skusList;
	}
    
    public static List<String> getAdFreeSkus() {
        List<String> skusList = new ArrayList<>();
        skusList.add("noads_month");
        skusList.add("noads_year");
        skusList.add("noad_monthly");
        skusList.add("noad_quarter");
        return skusList;
    }

	/**
	 * While inventory is ready, the in-memory purchase decides; otherwise the stored flag does,
	 * with a default of false. For example, after a restart and before any query, a past purchase
	 * still returns true from preferences.
	 */
	public final boolean isPurchased() {
        boolean purchased = false;
        if (this.inventoryReady) {
            if (this.purchase != null) {
                purchased = true;
            }
        } else {
            purchased = PrefsManager.get("key_purchased", false);
        }
        return purchased;
    }

    /**
     * A null purchase only clears the in-memory field and leaves the stored values alone. A
     * non-null one sets the flag and adds its id to the stored id list only if it is absent, so
     * repeated calls for the same product store it once.
     */
    public final void recordPurchase(Purchase p) {
        purchase = p;
        if (p != null) {
            PrefsManager.put("key_purchased", true);
            StringListPrefs prefs = new StringListPrefs("key_purchased_sku");
            boolean hasSku = false;
            String sku = p.sku;
            String[] skus = prefs.getValues();
            int length = skus.length;
            for (int i = 0; i < length; i++) {
                if (skus[i].equals(sku)) {
                    hasSku = true;
                    break;
                }
            }
            if (!hasSku) {
                prefs.add(p.sku);
                prefs.save();
            }
        }
    }

    /**
     * Resets the in-memory purchase and both stored values; called when a successful query finds
     * no owned product.
     */
    public final void clearPurchase() {
        purchase = null;
        PrefsManager.put("key_purchased", false);
        new StringListPrefs("key_purchased_sku").clear();
    }
	
	static void logError(String s) {
		AppLog.error("NoAdHandler", (new StringBuilder("**** Error: ")).append(s).toString());
	}

	/**
	 * A purchases-updated broadcast re-runs the whole refresh.
	 */
	@Override
	public final void receivedBroadcast() {
		refreshInventory();
	}
}
