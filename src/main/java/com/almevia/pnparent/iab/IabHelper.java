/*
 * One helper keeps one bound billing service and at most one pending purchase. startSetup binds
 * and fills service. The two launch methods ask that service for a buy intent and store the
 * request code, item type and listener. handleActivityResult matches the returned request code,
 * clears the stored listener and turns the intent extras into an IabResult and, on success, a
 * Purchase. queryInventory pages through owned purchases and fetches sku details, and dispose
 * unbinds and drops both the service and any pending listener.
 */
package com.almevia.pnparent.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.log.AppLog;

/**
 * Talks to Play's billing service (billing API 3): setup, purchase flows and the inventory query.
 * Setup binds the service asynchronously; without a service to bind, it reports billing
 * unavailable. Purchase results come back through the host activity's onActivityResult, which
 * must hand them to handleActivityResult.
 */
public class IabHelper {

    /**
     * Response codes as the billing service sends them. 0 is success, and it is also assumed when
     * a bundle carries no code at all.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

    /**
     * Negative codes for failures detected locally, kept apart from the service's non-negative
     * codes so one IabResult field can carry either.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    /**
     * Item type strings sent to the service and stored on each Purchase and IabProductDetail.
     */
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Every service call sends this API version.
     */
    private static final int API_VERSION = 3;

    /**
     * The application context is kept, so the helper holds no reference to the activity or service
     * that created it.
     */
    private final Context context;
    /**
     * Set when the connection delivers a binder and cleared on disconnect or dispose. The public
     * entry points check it for null before any call.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;

    /**
     * State of the one purchase flow in progress. A new flow overwrites it, and
     * handleActivityResult acts only while purchaseListener is non-null.
     */
    private int purchaseRequestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * The listener is called on the main thread once the service is bound and supports in-app
     * items, or once binding failed.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The connection is kept in a field so dispose can unbind with the same instance.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // A null interface from asInterface is reported as billing unavailable.
                if (service == null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable"));
                    return;
                }
                try {
                    // Only support for in-app items is checked. Any non-zero response becomes the
                    // result code and marks setup as failed.
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful" : "Billing v3 not supported"));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing"));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Once the service is dropped, launchFlow reports billing unavailable and
                // queryInventory throws, until a new connection arrives.
                service = null;
            }
        };

        // The bind action is implicit. The first service the package manager matches becomes the
        // explicit target below.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (services != null && !services.isEmpty()) {
            // Setting the class name makes the intent explicit before it is passed to bindService.
            serviceIntent.setClassName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name);
            // A true return means onServiceConnected will call the listener later, so nothing is
            // reported here.
            if (context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
                return;
            }
        }
        // Either no service matched or the bind was refused. The connection is dropped so dispose
        // will not unbind it, and the listener hears at once, on the caller's thread.
        serviceConnection = null;
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device"));
    }

    /**
     * Repeat calls are harmless because serviceConnection is null after the first one, so
     * unbinding is skipped.
     */
    public void dispose() {
        if (serviceConnection != null) {
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        // If a purchase result arrives after dispose, handleActivityResult ignores it, because the
        // listener is gone.
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        launchFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    /**
     * Play shows its buy screen; a refusal before that (for example an item already owned) goes to
     * the listener at once.
     */
    private void launchFlow(Activity act, String sku, String itemType, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // The helper is not set up or is disconnected. This is reported straight to the listener,
        // and no flow state is stored.
        if (service == null) {
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected"), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            // A missing RESPONSE_CODE reads as OK, so only an explicit non-zero code refuses the
            // purchase here.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // These are stored before the buy screen starts, so the result can be matched by
            // request code when it comes back.
            purchaseRequestCode = requestCode;
            purchasingItemType = itemType;
            purchaseListener = listener;
            // The fill-in intent is empty and no flags change. Play's answer arrives in
            // act.onActivityResult under requestCode.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The buy screen never started, so the stored listener is cleared and the failure goes
            // directly to the caller's listener.
            purchaseListener = null;
            listener.onPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent"), null);
        } catch (RemoteException e) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Returns false for results of other requests; for the purchase flow's own request it reports
     * the outcome to the purchase listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // purchaseRequestCode keeps its value after a flow ends. The null-listener test is what
        // stops a later result with the same code from being handled twice.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before any callback, so each flow reports exactly once. If the
        // listener starts a new flow, that flow's stored listener is not overwritten.
        purchaseListener = null;

        if (data == null) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // With null extras, getResponseCode sees a null bundle and treats the code as OK.
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

        // Example: RESULT_OK with no RESPONSE_CODE extra and both strings present gives success
        // with a Purchase of the stored item type. RESULT_OK with code 7 falls to the next branch,
        // and the listener sees an already-owned result.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "IAB returned null purchase data"), null);
                return true;
            }
            try {
                listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                        new Purchase(purchasingItemType, purchaseData, dataSignature));
            } catch (JSONException e) {
                // The Purchase constructor parses the purchase JSON, so malformed data becomes a
                // bad-response result with no purchase.
                listener.onPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data"), null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onPurchaseFinished(new IabResult(responseCode, "Problem purchasing item"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled"), null);
        } else {
            listener.onPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response"), null);
        }
        return true;
    }

    /**
     * Blocks on the service, so it must not run on the main thread. Owned items of both types are
     * listed; details are fetched for the given skus.
     */
    Inventory queryInventory(List inappSkus, List subsSkus) throws IabException {
        if (service == null) {
            throw new IabException(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service not connected");
        }
        try {
            // Owned purchases are read before sku details. The first failing call aborts the whole
            // query, and no partial inventory is returned.
            Inventory inventory = new Inventory();
            queryPurchases(inventory, ITEM_TYPE_INAPP);
            queryPurchases(inventory, ITEM_TYPE_SUBS);
            querySkuDetails(inventory, ITEM_TYPE_INAPP, inappSkus);
            querySkuDetails(inventory, ITEM_TYPE_SUBS, subsSkus);
            return inventory;
        } catch (RemoteException e) {
            throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory", e);
        } catch (JSONException e) {
            throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory", e);
        }
    }

    private void queryPurchases(Inventory inventory, String itemType) throws RemoteException, JSONException, IabException {
        // A null token asks for the first page. Each response may carry a token for the next page,
        // and the loop stops when it is null or empty.
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(API_VERSION, context.getPackageName(), itemType, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(response, "Error refreshing inventory (querying owned items)");
            }
            // The two lists are parallel: entry i of the signatures belongs to entry i of the
            // purchase data.
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            for (int i = 0; i < purchaseDataList.size(); i++) {
                inventory.addPurchase(new Purchase(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
    }

    private void querySkuDetails(Inventory inventory, String itemType, List skus) throws RemoteException, JSONException, IabException {
        // An empty sku list skips the service call entirely, leaving no details of that type.
        if (skus.isEmpty()) {
            return;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
        Bundle skuDetails = service.getSkuDetails(API_VERSION, context.getPackageName(), itemType, query);
        // A bundle without DETAILS_LIST is an error even when its code reads OK. In that case the
        // local bad-response code is used, so the exception never carries 0.
        if (!skuDetails.containsKey("DETAILS_LIST")) {
            int response = getResponseCode(skuDetails);
            throw new IabException(response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE,
                    "Error refreshing inventory (querying prices of items)");
        }
        for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
            inventory.addSkuDetails(new IabProductDetail(itemType, json));
        }
    }

    /**
     * Play leaves out the code on success and sends it as an Integer or a Long otherwise.
     */
    private static int getResponseCode(Bundle bundle) {
        // A null bundle counts as one without a code.
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) {
            return BILLING_RESPONSE_RESULT_OK;
        } else if (code instanceof Integer) {
            return (Integer) code;
        } else if (code instanceof Long) {
            // Long values are narrowed to int.
            return (int) ((Long) code).longValue();
        }
        AppLog.error("Unexpected type for bundle response code: " + code.getClass().getName());
        // Any other type is logged and reported as a bad response.
        return IABHELPER_BAD_RESPONSE;
    }
}
