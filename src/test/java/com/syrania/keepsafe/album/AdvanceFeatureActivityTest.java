/*
 * Tests the paywall activity against the billing store that TestSafeApp installs. openPaywall
 * waits until NoAdHandler has its inventory ready, then builds AdvanceFeatureActivity step by step
 * so the loading spinner can be checked before the content appears. It wraps the activity's
 * purchase listener so every IabResult is recorded in results and still reaches the activity's own
 * handling. Tests then click price buttons and drive the store, the intent-sender request and
 * onActivityResult by hand.
 */
package com.syrania.keepsafe.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.TestSafeApp;
import com.syrania.keepsafe.inappbilling.IabHelper;
import com.syrania.keepsafe.inappbilling.IabResult;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.syrania.keepsafe.mgr.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdvanceFeatureActivityTest {
    /**
     * Results in arrival order; JUnit builds a new instance per test, so the list starts empty
     * each time.
     */
    private final List<IabResult> results = new ArrayList<>();

    private AdvanceFeatureActivity openPaywall() throws Exception {
        // Waiting first means the inventory is already in place when the activity starts.
        TestSafeApp.await(NoAdHandler.getInstance()::isInventoryReady);
        ActivityController<AdvanceFeatureActivity> controller = Robolectric.buildActivity(AdvanceFeatureActivity.class).create();
        AdvanceFeatureActivity activity = controller.get();
        // Only create has run here, so the spinner must already be showing.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aaf_loading_progress).getVisibility());
        controller.start().resume().visible();
        // await does not assert, so the tests' later checks are what fail if content never
        // appears.
        TestSafeApp.await(() -> activity.contentView.getVisibility() == View.VISIBLE);
        IabHelper.OnIabPurchaseFinishedListener listener = activity.purchaseListener;
        // Swapped after the activity set its own listener; forwarding to the old one keeps the
        // activity's behaviour unchanged.
        activity.purchaseListener = (result, purchase) -> {
            results.add(result);
            listener.onIabPurchaseFinished(result, purchase);
        };
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCataloguePrices() throws Exception {
        AdvanceFeatureActivity activity = openPaywall();
        assertEquals(View.GONE, activity.findViewById(R.id.aaf_loading_progress).getVisibility());
        assertEquals("Monthly $2.99", text(activity, R.id.aaf_month_price_tv));
        // The aaf_year views show the quarterly plan: $1.99 a month and $5.97 in all, which is 3 *
        // 1.99.
        assertEquals("Quarterly $1.99", text(activity, R.id.aaf_year_price_tv));
        assertEquals("Quarterly $5.97", text(activity, R.id.aaf_year_price_total_tv));
        assertEquals("Forever $9.99", text(activity, R.id.aaf_forever_price_tv));
    }

    @Test
    public void aCancelledPurchaseKeepsThePrices() throws Exception {
        AdvanceFeatureActivity activity = openPaywall();
        // No purchase is set in the store, so this click yields exactly one result, a failure, and
        // the prices stay visible.
        activity.findViewById(R.id.aaf_month_click_fl).performClick();
        assertEquals(1, results.size());
        assertTrue(results.get(0).isFailure());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aaf_price_ll).getVisibility());
    }

    @Test
    public void aPurchaseFlowRunsOnceAndAnUnverifiedPurchaseFails() throws Exception {
        AdvanceFeatureActivity activity = openPaywall();
        String purchase = "{\"productId\":\"premium_forever\"}";
        TestSafeApp.store.setPurchase("inapp", purchase, "c2lnbmF0dXJl");
        activity.findViewById(R.id.aaf_forever_click_fl).performClick();
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // The same request code is passed back to onActivityResult below, tying the result to this
        // purchase.
        assertEquals(10001, request.requestCode);
        // Sending the request starts the store's buy activity, whose intent carries the sku and
        // the type.
        request.send();
        Intent buy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("premium_forever inapp", buy.getStringExtra("sku") + " " + buy.getStringExtra("type"));
        // A second purchase while the first is pending gives no result at all, not even a failure.
        activity.findViewById(R.id.aaf_quarter_click_fl).performClick();
        assertTrue(results.isEmpty());

        // The result is delivered directly with the purchase data and signature the store was
        // given.
        activity.onActivityResult(10001, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", purchase).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl"));
        // The signature does not verify, so the message carries IABHELPER_VERIFICATION_FAILED
        // followed by a colon.
        assertTrue(results.get(0).getMessage().contains(IabHelper.IABHELPER_VERIFICATION_FAILED + ":"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aaf_price_ll).getVisibility());
        // With a default of true, this passes only if false was actually stored.
        assertFalse(PrefsManager.get("key_purchased", true));
    }

    @Test
    public void theBackArrowCloses() throws Exception {
        AdvanceFeatureActivity activity = openPaywall();
        Toolbar toolbar = activity.findViewById(R.id.adv_toolbar);
        // The navigation arrow is the toolbar's ImageButton child; every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
