// Stand-in for Google Play's billing service (bound with the action
// com.android.vending.billing.InAppBillingService.BIND). It answers as for an account that has
// bought nothing: the store sells nothing and holds no purchases until a test's own call hands it
// a product (addProduct) or a purchase (addPurchase). A purchase flow never takes payment: it ends
// cancelled, or "already owned" for an item that a test has handed it as purchased.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InAppBillingStandInService extends Service {

    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** Each entry: item type, sku, details JSON. */
    private static final List<String[]> products = new ArrayList<String[]>();
    /** Each entry: item type, sku. */
    private static final List<String[]> purchases = new ArrayList<String[]>();

    /** For tests: the store sells this item at this price. */
    public static synchronized void addProduct(String type, String sku, String price, String title, String description) {
        try {
            JSONObject json = new JSONObject().put("productId", sku).put("type", type).put("price", price)
                    .put("title", title).put("description", description);
            products.add(new String[]{type, sku, json.toString()});
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** For tests: the account owns this item. */
    public static synchronized void addPurchase(String type, String sku) {
        purchases.add(new String[]{type, sku});
    }

    public static synchronized void clear() {
        products.clear();
        purchases.clear();
    }

    private static synchronized boolean isOwned(String type, String sku) {
        for (String[] purchase : purchases) {
            if (purchase[0].equals(type) && purchase[1].equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> wanted = skusBundle.getStringArrayList("ITEM_ID_LIST");
            ArrayList<String> details = new ArrayList<String>();
            synchronized (InAppBillingStandInService.class) {
                for (String[] product : products) {
                    if (product[0].equals(type) && wanted != null && wanted.contains(product[1])) {
                        details.add(product[2]);
                    }
                }
            }
            Bundle bundle = response(RESULT_OK);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            // Only the response code is put in the bundle; for an item not owned, Play answers
            // RESULT_OK with a BUY_INTENT PendingIntent that starts the purchase screen.
            return response(isOwned(type, sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            // continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is returned, so all
            // matching purchases come in one answer, where Play can split a long list into pages.
            ArrayList<String> skus = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (InAppBillingStandInService.class) {
                for (String[] purchase : purchases) {
                    if (purchase[0].equals(type)) {
                        try {
                            // The data holds only packageName, productId, purchaseState and a
                            // purchaseToken of type:sku (for example inapp:gold); Play's purchase
                            // data also carries orderId and purchaseTime.
                            data.add(new JSONObject().put("packageName", packageName).put("productId", purchase[1])
                                    .put("purchaseState", 0).put("purchaseToken", type + ":" + purchase[1]).toString());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                        skus.add(purchase[1]);
                        // The stand-in cannot sign with Play's key.
                        signatures.add("");
                    }
                }
            }
            Bundle bundle = response(RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return bundle;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
