/*
 * Robolectric tests of NoAdHandler against the billing service that TestSafeApp provides, which
 * owns nothing until a test calls TestSafeApp.store.setPurchase; they check inventory readiness,
 * the purchased flag, AdManager and the stored preference.
 */
package com.syrania.keepsafe.inappbilling;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.syrania.keepsafe.TestSafeApp;
import com.syrania.keepsafe.ad.AdManager;
import com.syrania.keepsafe.mgr.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoAdHandlerTest {

    @Test
    public void startSetsBillingUpAndFindsNothingOwned() throws Exception {
        NoAdHandler handler = NoAdHandler.getInstance();
        // getInstance returns a shared handler, so the test waits for its inventory to be ready
        // before reading any state.
        TestSafeApp.await(handler::isInventoryReady);
        assertTrue(handler.isInventoryReady());
        assertFalse(handler.isPurchased());
        assertFalse(AdManager.getInstance().isAdFree());
        // The default is true, so reading false shows the handler stored false rather than leaving
        // the key unset.
        assertFalse(PrefsManager.get("key_purchased", true));
    }

    @Test
    public void setupFailsCleanlyWithoutTheStore() throws Exception {
        // With no resolver for the billing bind intent in the store package, binding cannot
        // succeed; a new handler is used so that the shared instance is left alone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeResolveInfosForIntent(TestSafeApp.BILLING_BIND, "com.android.vending");
        NoAdHandler handler = new NoAdHandler();
        handler.refreshInventory();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(handler.isInventoryReady());
    }

    @Test
    public void purchasesUpdatedRefreshesAndAnUnverifiedPurchaseFailsTheQuery() throws Exception {
        NoAdHandler handler = NoAdHandler.getInstance();
        TestSafeApp.await(handler::isInventoryReady);
        // The store now reports an owned in-app product; the PURCHASES_UPDATED broadcast makes the
        // handler query again, and the query is expected to fail on this purchase, so readiness
        // drops back to false.
        TestSafeApp.store.setPurchase("inapp", "{\"productId\":\"premium_forever\"}", "c2lnbmF0dXJl");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        TestSafeApp.await(() -> !handler.isInventoryReady());
        assertFalse(handler.isInventoryReady());
        assertFalse(handler.isPurchased());
    }
}
