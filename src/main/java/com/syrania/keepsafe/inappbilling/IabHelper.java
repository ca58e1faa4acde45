/*
 * Wraps the store's bound billing service. startSetup binds and checks support, after which
 * queryInventory reads purchases and product details and launchPurchaseFlow requests a buy intent.
 * handleActivityResult completes a purchase that launchPurchaseFlow started. Every purchase from
 * either path must pass verifyPurchase before it becomes a Purchase. A single busy flag allows one
 * async operation at a time. It is set by flagStartAsync and cleared by flagEndAsync, which is
 * package-visible so other classes in the package can clear it. Results carry either the store's
 * codes or the negative helper codes below.
 */
package com.syrania.keepsafe.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.syrania.keepsafe.TaskExecutor;
import com.syrania.keepsafe.util.AppLog;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API 3): setup, inventory queries and the purchase
 * flow. Every purchase is verified against the app's public key before it is accepted.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    private static final int API_VERSION = 3;
    /**
     * Helper codes are negative, so they never collide with the store's non-negative codes.
     * getResponseDesc picks its table by the sign.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    /**
     * Each entry has the form "code:text", and getResponseDesc matches on the "code:" prefix.
     */
    private static final String[] RESPONSE_DESCS = ("0:OK/1:User Canceled/2:Service Unavailable/3:Billing Unavailable"
            + "/4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static final String[] HELPER_DESCS = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received"
            + "/-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled"
            + "/-1006:Unknown purchase response"
            + "/-1009:Subscriptions not available").split("/");

    /**
     * Application context, so the helper holds no reference to an activity.
     */
    private final Context context;
    /**
     * Kept in base64 and decoded again on every verification.
     */
    private final String signatureBase64;
    private boolean debugLog;
    private boolean subscriptionsSupported;
    /**
     * Guards against overlapping async operations. asyncOperation names the running operation for
     * the error message.
     */
    private boolean asyncInProgress;
    private String asyncOperation = "";
    /**
     * Remembered so handleActivityResult can recognise the result of this helper's purchase flow.
     */
    private int requestCode;
    /**
     * Stamped onto the Purchase built from the purchase result.
     */
    private String purchasingItemType;
    /**
     * Null until onServiceConnected, and set back to null on disconnect. Every query and purchase
     * call needs it set.
     */
    IInAppBillingService service;
    /**
     * True only after in-app billing was confirmed supported.
     */
    boolean setupDone;
    boolean disposed;
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            AppLog.debug(TAG, "%s", msg);
        }
    }

    /**
     * Reports synchronously if the service cannot be found or bound; otherwise it reports later
     * from onServiceConnected.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricts the bind to the store app's own package.
        intent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    // 0 means OK. Any other store code goes to the listener unchanged, and
                    // setupDone stays false.
                    int response = service.isBillingSupported(API_VERSION, packageName, "inapp");
                    if (response != 0) {
                        listener.onIabSetupFinished(new IabResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscription support is optional. A non-zero answer only turns subscriptions
                    // off, and queryInventory and launchPurchaseFlow check this flag.
                    subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, "subs") == 0;
                    setupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                    return;
                }
                // Outside the try, so success is reported only when no check failed and no early
                // return happened.
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        // Checks that the service exists before binding. If either check fails, setup reports code
        // 3, Billing Unavailable in RESPONSE_DESCS.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(3, "Billing service unavailable on device."));
        }
    }

    /**
     * Fails instead of queueing: a second start while one is running throws, with both operation
     * names in the message.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    /**
     * Resets the name and the flag unconditionally, so calling it while nothing runs only logs.
     */
    void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        // Throws synchronously if another operation is running. Otherwise the flag is set before
        // the work is handed to TaskExecutor, together with a Handler on the main looper.
        flagStartAsync("refresh inventory");
        TaskExecutor.execute(new InventoryRefreshTask(this, querySkuDetails, moreItemSkus, moreSubsSkus, listener,
                new Handler(Looper.getMainLooper())));
    }

    /**
     * Blocking: it calls the service on the caller's thread and builds one Inventory. An
     * IabException from queryItems propagates unchanged, while remote and JSON errors are turned
     * into IabException with helper codes.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        Inventory inventory = new Inventory();
        try {
            queryItems(inventory, "inapp", querySkuDetails, moreItemSkus);
            // Subscriptions are queried only when setup found them supported, which is false
            // before setup.
            if (subscriptionsSupported) {
                queryItems(inventory, "subs", querySkuDetails, moreSubsSkus);
            }
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return inventory;
    }

    // Adds the owned, verified purchases of one item type, then the details of the owned and the given SKUs.
    private void queryItems(Inventory inventory, String itemType, boolean querySkuDetails, List<String> moreSkus)
            throws RemoteException, JSONException, IabException {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        int response = owned.getInt("RESPONSE_CODE");
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Needs code 0 and both lists present. If a list is missing while the code is 0, the error
        // becomes IABHELPER_BAD_RESPONSE.
        if (response != 0 || data == null || signatures == null) {
            throw new IabException(response != 0 ? response : IABHELPER_BAD_RESPONSE, "Error refreshing inventory (querying owned items).");
        }
        // The two lists are parallel by index. One bad signature fails the whole refresh, not just
        // that item.
        for (int i = 0; i < data.size(); i++) {
            if (!verifyPurchase(data.get(i), signatures.get(i))) {
                throw new IabException(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed.");
            }
            Purchase purchase = new Purchase(itemType, data.get(i));
            // Keyed by SKU, so a later entry with the same SKU replaces the earlier one.
            inventory.purchaseMap.put(purchase.getSku(), purchase);
        }
        if (!querySkuDetails) {
            return;
        }
        // Owned SKUs come first, then extra SKUs not already listed. For example, owned [a] plus
        // more [a, b] queries [a, b].
        ArrayList<String> skus = new ArrayList<>(inventory.getAllOwnedSkus(itemType));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
        // A missing DETAILS_LIST is the failure signal. Its code goes into the exception, or
        // BAD_RESPONSE when that code is 0.
        if (list == null) {
            int code = details.getInt("RESPONSE_CODE");
            throw new IabException(code != 0 ? code : IABHELPER_BAD_RESPONSE, "Error refreshing inventory (querying prices of items).");
        }
        for (String json : list) {
            SkuDetails skuDetails = new SkuDetails(itemType, json);
            inventory.skuDetailsMap.put(skuDetails.getSku(), skuDetails);
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, List<String> oldSkus, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        // On success the flag stays set until handleActivityResult clears it. Every failure path
        // below clears it first and then calls the listener synchronously with a null purchase.
        flagStartAsync("launchPurchaseFlow");
        if ("subs".equals(itemType) && !subscriptionsSupported) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response != 0) {
                flagEndAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            // The request code, listener and item type are stored only once a buy intent exists,
            // for handleActivityResult to use.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = itemType;
            // The store's result reaches the activity's onActivityResult, which must pass it on to
            // handleActivityResult.
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false for other request codes so the caller can handle them itself. It returns true
     * once the result is consumed, even with no listener.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) {
            return false;
        }
        // The flag is cleared before the listener runs, so the listener may start a new operation.
        flagEndAsync();
        OnIabPurchaseFinishedListener listener = purchaseListener;
        if (listener == null) {
            return true;
        }
        IabResult result;
        Purchase purchase = null;
        // A missing RESPONSE_CODE extra is read as 0, meaning OK.
        int response = data == null ? 0 : data.getIntExtra("RESPONSE_CODE", 0);
        // Branch order: an OK result with code 0 is verified; OK with a store error code passes
        // that code on (7 gives result 7); cancel becomes USER_CANCELLED; anything else, including
        // OK without data, becomes UNKNOWN_PURCHASE_RESPONSE.
        if (resultCode == Activity.RESULT_OK && data != null && response == 0) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Null data or a null signature ends in verifyPurchase's catch and counts as a
                // failed verification.
                if (!verifyPurchase(purchaseData, signature)) {
                    result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
                } else {
                    // Malformed JSON or a missing productId throws here and becomes BAD_RESPONSE.
                    purchase = new Purchase(purchasingItemType, purchaseData);
                    result = new IabResult(0, "Success");
                }
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    // SHA1withRSA signature of the purchase data under the app's public key.
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is rebuilt on each call. Any failure, such as a bad key, bad base64 or null
            // input, is logged and returns false; nothing is thrown.
            byte[] key = Base64.decode(signatureBase64, Base64.DEFAULT);
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            AppLog.error(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    public static String getResponseDesc(int code) {
        // Matching "code:" rather than the bare code keeps -1 from matching "-1001:...". For
        // example, 7 gives "7:Item Already Owned", and an unlisted 9 gives "9:Unknown".
        for (String desc : code < 0 ? HELPER_DESCS : RESPONSE_DESCS) {
            if (desc.startsWith(code + ":")) {
                return desc;
            }
        }
        return code + ":Unknown";
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
