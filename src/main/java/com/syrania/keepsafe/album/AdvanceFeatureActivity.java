/*
 * Runs the purchase page for the ad-free and premium products. On each resume it asks the shared
 * billing handler for the inventory, and inventoryListener either shows the owned state, fills
 * three price tiles from the product details, or closes the page. Tapping a tile starts the store
 * purchase flow on the shared IabHelper; the store's answer comes back through onActivityResult,
 * and purchaseListener records the purchase and switches to the owned state. skuDetailsMap is
 * written only by the inventory callback and read by onClick, so the tiles do nothing until a
 * query has stored all three products.
 */
package com.syrania.keepsafe.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrania.keepsafe.R;
import com.syrania.keepsafe.SafeApp;
import com.syrania.keepsafe.util.AppLog;
import com.syrania.keepsafe.util.StringKeyMap;
import com.syrania.keepsafe.home.BaseActivity;
import com.syrania.keepsafe.inappbilling.IabHelper;
import com.syrania.keepsafe.inappbilling.IabResult;
import com.syrania.keepsafe.inappbilling.Inventory;
import com.syrania.keepsafe.inappbilling.NoAdHandler;
import com.syrania.keepsafe.inappbilling.Purchase;
import com.syrania.keepsafe.inappbilling.SkuDetails;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class AdvanceFeatureActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AdvanceFeatureActivity";

    /**
     * Purchases found by the latest inventory query, cleared and refilled on each result.
     */
    List<Purchase> skuPurchases = new ArrayList<>();
    /**
     * Details of the three products on sale, keyed by product id; a tile whose id is absent here
     * does nothing when tapped.
     */
    StringKeyMap<String, SkuDetails> skuDetailsMap = new StringKeyMap<>();

    /**
     * contentView stays hidden until an inventory result arrives; priceLayout holds the tiles and
     * is hidden once anything is owned.
     */
    View contentView, priceLayout;
    ProgressBar progressBar;
    ImageView logoImage;
    TextView descText;
    TextView monthTitleText;
    TextView quarterTitleText;
    TextView foreverTitleText;
    TextView monthPriceText;
    TextView yearPriceText;
    TextView yearTotalText;
    TextView foreverPriceText;

    /**
     * Both come from the same NoAdHandler singleton; the callbacks treat a null helper as a
     * disposed billing setup.
     */
    NoAdHandler billingManager;
    IabHelper iabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advance_feature);

        Toolbar adv_toolbar = (Toolbar) findViewById(R.id.adv_toolbar);
        setSupportActionBar(adv_toolbar);
        adv_toolbar.setBackgroundResource(R.color.colorPrimary);
        adv_toolbar.setNavigationIcon(R.mipmap.ic_action_back);
        adv_toolbar.setNavigationOnClickListener(new FeatureBackListener(this));
        // Only the back icon shows on the toolbar, with no title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        priceLayout = findViewById(R.id.aaf_price_ll);
        logoImage = (ImageView) findViewById(R.id.aaf_adv_logo);
        descText = (TextView) findViewById(R.id.aaf_advance_desc);

        monthTitleText = (TextView) findViewById(R.id.aaf_month_title_tv);
        quarterTitleText = (TextView) findViewById(R.id.aaf_quarter_title_tv);
        foreverTitleText = (TextView) findViewById(R.id.aaf_forever_title_tv);

        monthPriceText = (TextView) findViewById(R.id.aaf_month_price_tv);
        yearPriceText = (TextView) findViewById(R.id.aaf_year_price_tv);
        yearTotalText = (TextView) findViewById(R.id.aaf_year_price_total_tv);
        foreverPriceText = (TextView) findViewById(R.id.aaf_forever_price_tv);

        findViewById(R.id.aaf_month_click_fl).setOnClickListener(this);
        findViewById(R.id.aaf_quarter_click_fl).setOnClickListener(this);
        findViewById(R.id.aaf_forever_click_fl).setOnClickListener(this);

        contentView = findViewById(R.id.aaf_purch_content_view);
        // Hidden while the progress bar spins, so no stale prices can be tapped before the first
        // query answers.
        contentView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar) findViewById(R.id.aaf_loading_progress);

        billingManager = NoAdHandler.getInstance();
        iabHelper = NoAdHandler.getInstance().getIabHelper();

        AppLog.info(TAG, "Starting setup.");
        // Analytics event for opening the pay page.
        StatService.onEvent(this, "pay", "paypage");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queried on every resume, not only on creation, so the page also updates after returning
        // from the store; the answer arrives in inventoryListener.
        billingManager.queryInventoryWithListener(inventoryListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Detached so the shared handler stops calling back into this destroyed activity.
        billingManager.detachListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // With no helper the result is dropped and super is not called either.
        if (iabHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled by the helper, so let the activity handle it
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    /**
     * Leads to one of three outcomes: the owned state when any known product is purchased,
     * finish() when the three tiled products cannot all be found, or the filled price tiles. A
     * missing helper or a failed query also ends the page.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            AppLog.debug(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) {
                finish();
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                logError("Failed to query inventory: " + result);
                finish();
                return;
            }

            AppLog.debug(TAG, "Query inventory was successful.");
            progressBar.setVisibility(View.GONE);
            // Collect details and purchases of all known SKUs
            List<String> skus = new ArrayList<>();
            // Premium ids come first, then ad-free ids; all are checked for both details and
            // purchases.
            skus.addAll(NoAdHandler.getPremiumSkus());
            skus.addAll(NoAdHandler.getAdFreeSkus());

            List<SkuDetails> skuDetails = new ArrayList<>();
            List<Purchase> skuPurchs = new ArrayList<>();
            for (String sku : skus) {
                SkuDetails skuDt = inv.getSkuDetails(sku);
                if (skuDt != null) {
                    skuDetails.add(skuDt);
                }
                Purchase skuPurch = inv.getPurchase(sku);
                AppLog.info(TAG, "for each sku: %s, purchase: %s, details: %s", sku, skuPurch, skuDt);
                if (skuPurch != null) {
                    skuPurchs.add(skuPurch);
                    // Every owned product found is recorded with the handler, so other screens can
                    // see it as purchased.
                    billingManager.recordPurchase(skuPurch);
                }
            }

            // Only when nothing at all is owned is the handler's recorded purchase cleared, so a
            // purchase no longer in the inventory stops counting.
            if (skuPurchs.isEmpty()) {
                billingManager.clearPurchase();
            }

            skuPurchases.clear();
            skuPurchases.addAll(skuPurchs);
            // Made visible before the branch, even in the two cases that then call finish().
            contentView.setVisibility(View.VISIBLE);

            if (!skuPurchs.isEmpty()) {
                priceLayout.setVisibility(View.GONE);
                logoImage.setImageResource(R.mipmap.ic_advance_logo_purched);
                descText.setText(R.string.advance_own_tip);
            } else if (skuDetails.size() < 3) {
                AppLog.error(TAG, "updateUiByPurchaseList sku list is not 3.");
                finish();
            } else {
                // Moves the three tiled products out of the list into skuDetailsMap; details of
                // any other product stay in the list.
                for (Iterator<SkuDetails> iterator = skuDetails.iterator(); iterator.hasNext(); ) {
                    SkuDetails sku = iterator.next();
                    if ("noad_monthly".equals(sku.getSku()) || "noad_quarter".equals(sku.getSku()) || "premium_forever".equals(sku.getSku())) {
                        skuDetailsMap.put(sku.getSku(), sku);
                        iterator.remove();
                    }
                }

                // The map is keyed by id, so this checks that all three distinct ids are present:
                // three details for other products pass the check above but fail here.
                if (skuDetailsMap.keySet().size() != 3) {
                    AppLog.error(TAG, "updateUiByPurchaseList sku formated map is not 3.");
                    finish();
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    logoImage.setImageResource(R.mipmap.ic_advance_logo);
                    descText.setText(R.string.advance_description);

                    SkuDetails monthDetail = skuDetailsMap.get("noad_monthly");
                    monthPriceText.setText(String.format(Locale.ENGLISH, "%s %s", monthDetail.getTitle(), monthDetail.getPrice()));
                    SkuDetails yearDetails = skuDetailsMap.get("noad_quarter");
                    // Per-month price of the three-month product: micros divided by 3, then by one
                    // million; for example 5,970,000 micros gives 1.99.
                    float fprice = yearDetails.getPriceAmountMicros() / 3f / 1000 / 1000;
                    // The first character of the formatted store price is taken as the currency
                    // sign; if it is a digit the per-month price is shown bare, so "$5.97" gives
                    // "$1.99" and "5,97 €" gives "1.99".
                    String curr = yearDetails.getPrice().substring(0, 1);
                    String price = TextUtils.isDigitsOnly(curr) ? String.format(Locale.ENGLISH, "%.2f", fprice) : String.format(Locale.ENGLISH, "%s%.2f", curr, fprice);
                    yearPriceText.setText(String.format(Locale.ENGLISH, "%s %s", yearDetails.getTitle(), price));
                    // The full three-month price is shown beside the per-month figure.
                    yearTotalText.setText(String.format(Locale.ENGLISH, "%s %s", yearDetails.getTitle(), yearDetails.getPrice()));
                    SkuDetails foreverDetails = skuDetailsMap.get("premium_forever");
                    foreverPriceText.setText(String.format(Locale.ENGLISH, "%s %s", foreverDetails.getTitle(), foreverDetails.getPrice()));
                    // The tile titles are restyled only on the branch that shows prices.
                    shrinkAfterFirstChar(monthTitleText);
                    shrinkAfterFirstChar(quarterTitleText);
                    shrinkAfterFirstChar(foreverTitleText);
                }
            }

            AppLog.debug(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Ignored once the helper is gone. A failure is logged and reported to analytics and the page
     * stays as it was; a success sends a per-product analytics event, records the purchase with
     * the handler and switches to the owned state.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            AppLog.debug(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null) {
                AppLog.info(TAG, "purchase finished, but iabhelper is null.");
                return;
            }

            SafeApp ctx = SafeApp.getInstance();
            if (result.isFailure()) {
                logError("Error purchasing: " + result);
                StatService.onEvent(ctx, "payerror", result.getMessage());
                return;
            } else if ("noad_monthly".equals(purchase.getSku())) {
                StatService.onEvent(ctx, "pay", "noadsmon_done");
            } else if ("noad_quarter".equals(purchase.getSku())) {
                StatService.onEvent(ctx, "pay", "noadsthmon_done");
            } else if ("premium_forever".equals(purchase.getSku())) {
                StatService.onEvent(ctx, "pay", "noadsforever_done");
            }

            // Recorded with the handler before the page is switched, so other screens also see the
            // purchase.
            billingManager.recordPurchase(purchase);
            AppLog.info(TAG, "mark purchase finished.");
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);

            if (purchases.isEmpty()) {
                priceLayout.setVisibility(View.VISIBLE);
                logoImage.setImageResource(R.mipmap.ic_advance_logo);
                descText.setText(R.string.advance_description);
            } else {
                priceLayout.setVisibility(View.GONE);
                logoImage.setImageResource(R.mipmap.ic_advance_logo_purched);
                descText.setText(R.string.advance_own_tip);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Stays null for any other view and before the inventory has filled skuDetailsMap; no flow
        // is then started.
        SkuDetails detail = null;

        switch (v.getId()) {
            case R.id.aaf_month_click_fl:
                detail = skuDetailsMap.get("noad_monthly");
                StatService.onEvent(this, "pay", "noadsmon");
                break;
            case R.id.aaf_quarter_click_fl:
                detail = skuDetailsMap.get("noad_quarter");
                StatService.onEvent(this, "pay", "noadsthmon");
                break;
            case R.id.aaf_forever_click_fl:
                detail = skuDetailsMap.get("premium_forever");
                StatService.onEvent(this, "pay", "noadsforever");
                break;
        }

        if (detail != null) {
            try {
                // launch the purchase flow; completion is reported to purchaseListener
                if ("subs".equals(detail.getType())) {
                    iabHelper.launchPurchaseFlow(this, detail.getSku(), "subs", null, 10001, purchaseListener, "");
                } else if ("inapp".equals(detail.getType())) {
                    iabHelper.launchPurchaseFlow(this, detail.getSku(), "inapp", null, 10001, purchaseListener, "");
                }
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For an English default locale every character after the first is shown at 70% size, so in
     * "Monthly" the "M" stays full size and "onthly" shrinks. In other locales the same text is
     * set back unchanged.
     */
    private static void shrinkAfterFirstChar(TextView title) {
        CharSequence seq = title.getText();
        String lang = Locale.getDefault().getLanguage();
        if (lang.startsWith("en")) {
            SpannableString ss = new SpannableString(seq);
            ss.setSpan(new RelativeSizeSpan(0.7f), 1, seq.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(ss);
        } else {
            title.setText(seq);
        }
    }

    /**
     * Tags each error with a fixed prefix so it stands out in the log.
     */
    static void logError(String msg) {
        AppLog.error(TAG, "**** Error: " + msg);
    }
}
