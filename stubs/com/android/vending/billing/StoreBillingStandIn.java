// Stand-in for the store's billing service: it answers unpaid. Billing is supported, the SKU
// details come from a small catalogue of the app's SKUs, nothing is owned and a purchase ends
// cancelled. Only a test's own call to setPurchase makes it return a purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class StoreBillingStandIn extends IInAppBillingService.Stub {
    // productId, type, title, price, price in micros
    private static final String[][] CATALOGUE = {
            {"noad_monthly", "subs", "Monthly", "$2.99", "2990000"},
            {"noad_quarter", "subs", "Quarterly", "$5.97", "5970000"},
            {"premium_forever", "inapp", "Forever", "$9.99", "9990000"},
    };
    private final Context context;
    private String purchaseType;
    private String purchaseData;
    private String purchaseSignature;

    public StoreBillingStandIn(Context context) {
        this.context = context;
    }

    public void setPurchase(String type, String data, String signature) {
        purchaseType = type;
        purchaseData = data;
        purchaseSignature = signature;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Always 0 here, whatever the version or type; the Play billing service answers 3 for
        // unsupported ones.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
        for (String[] sku : CATALOGUE) {
            if (sku[1].equals(type) && wanted.contains(sku[0])) {
                details.add(String.format("{\"productId\":\"%s\",\"type\":\"%s\",\"title\":\"%s\",\"price\":\"%s\",\"price_amount_micros\":%s}",
                        (Object[]) sku));
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (purchaseData == null) {
            // Answers 1, user cancelled, with no buy intent; the real store returns a buy intent,
            // and cancelling is left to the user.
            bundle.putInt("RESPONSE_CODE", 1);
            return bundle;
        }
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku).putExtra("type", type),
                PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // The token argument is ignored, and neither INAPP_PURCHASE_ITEM_LIST nor
        // INAPP_CONTINUATION_TOKEN is returned, unlike the Play service.
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (purchaseData != null && type.equals(purchaseType)) {
            data.add(purchaseData);
            signatures.add(purchaseSignature);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }
}
