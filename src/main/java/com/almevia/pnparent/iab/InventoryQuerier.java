/*
 * doInBackground sorts the configured skus into in-app and subscription lists, queries IabHelper,
 * refreshes SkuDetailCache, and builds a sorted ProductList whose md5 it compares with the stored
 * one. Its return value chooses onPostExecute's path. A ProductList starts
 * PlayPurchasesUpdateTask, an IabException goes to onFailure, and Boolean.TRUE reports success at
 * once. md5 is the only state the two phases share, and it is saved with the server's products
 * only after the server answers.
 */
package com.almevia.pnparent.iab;

import android.os.AsyncTask;

import com.almevia.pnparent.AppPreferences;
import com.almevia.pnparent.activities.products.BuyFragment;
import com.almevia.pnparent.activities.products.ProductType;
import com.almevia.pnparent.cache.SkuDetailCache;
import com.almevia.pnparent.guarding.PlayPurchasesUpdateTask;
import com.almevia.pnshared.application.AbstractAlmeViaApplication;
import com.almevia.pnshared.helpers.LicensePrefs;
import com.almevia.pnshared.request.ResultCallback2;
import com.almevia.pnshared.request.ResultListener;
import com.almevia.pnshared.request.ResultWrapper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import json.services.domain.PlayPurchaseTransport;
import json.services.domain.ProductList;
import json.services.param.ParentUpdatePurchasesResult;

/**
 * Reads the Play inventory off the main thread: caches the sku details of the configured products
 * and sends the owned purchases to the server when they changed since the last send (or always,
 * when sendAlways is set). The server's products are then stored. The listener hears the outcome on
 * the main thread.
 */
public class InventoryQuerier extends AsyncTask<Void, Void, Object> {

    private final AbstractAlmeViaApplication app;
    private final IabHelper helper;
    /**
     * When true, the md5 comparison is skipped and the purchases are sent even when they have not
     * changed.
     */
    private final boolean sendAlways;
    private final ResultListener listener;
    /**
     * The md5 of the purchases read in the background, stored once the server took them.
     */
    private String md5;

    public InventoryQuerier(AbstractAlmeViaApplication app, IabHelper helper, boolean sendAlways, ResultListener listener) {
        this.app = app;
        this.helper = helper;
        this.sendAlways = sendAlways;
        this.listener = listener;
    }

    /**
     * Returns the ProductList to send, Boolean.TRUE when nothing changed, or the IabException.
     */
    @Override
    protected Object doInBackground(Void... params) {
        List<String> inappSkus = new ArrayList<String>();
        List<String> subsSkus = new ArrayList<String>();
        for (ProductType type : ProductType.values()) {
            // Skus are read per ProductType from AppPreferences; empty strings are skipped.
            for (Object sku : AppPreferences.getProductSkus(app, type)) {
                if (((String) sku).length() > 0) {
                    // Only BASIC skus that BuyFragment.isSubpackage rejects are queried as in-app
                    // items. Every other sku, of any product type, is queried as a subscription.
                    if (type == ProductType.BASIC && !BuyFragment.isSubpackage((String) sku)) {
                        inappSkus.add((String) sku);
                    } else {
                        subsSkus.add((String) sku);
                    }
                }
            }
        }
        try {
            Inventory inventory = helper.queryInventory(inappSkus, subsSkus);
            // The cache is replaced before the purchase comparison, so it refreshes even when
            // nothing is sent to the server.
            SkuDetailCache.INSTANCE.replaceAll(app, inventory.getSkuMap());

            List<PlayPurchaseTransport> purchases = new ArrayList<PlayPurchaseTransport>();
            for (Object purchase : inventory.getAllPurchases()) {
                PlayPurchaseTransport transport = new PlayPurchaseTransport();
                transport.setSignature(((Purchase) purchase).getSignature());
                transport.setJson(((Purchase) purchase).getOriginalJson());
                transport.setItemType(((Purchase) purchase).getItemType());
                purchases.add(transport);
            }
            // Sorting makes the md5 independent of the order Play lists purchases in, so the same
            // set always hashes the same.
            Collections.sort(purchases);
            ProductList productList = new ProductList();
            productList.setAndroidPurchases(purchases);
            // An inventory with no purchases still yields a ProductList, flagged empty, and it is
            // sent whenever its md5 differs, like any other list.
            productList.setEmpty(purchases.isEmpty());

            md5 = md5Of(purchases);
            // Example: with sendAlways false and the same purchases as at the last successful
            // send, the md5 matches, and the task ends in success without contacting the server.
            if (!sendAlways && md5.equals(AppPreferences.getProductMd5(app))) {
                return Boolean.TRUE;
            }
            return productList;
        } catch (IabException e) {
            // The exception is returned rather than thrown, so onPostExecute can pass it to the
            // listener on the main thread.
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof ProductList) {
            new PlayPurchasesUpdateTask(app, (ProductList) result, new ResultCallback2() {
                @Override
                public void onResult(ResultWrapper resultWrapper) {
                    if (resultWrapper.hasResult()) {
                        ParentUpdatePurchasesResult purchasesResult = (ParentUpdatePurchasesResult) resultWrapper.getResult();
                        // A missing or blank ticket leaves the stored ticket untouched; otherwise
                        // the trimmed value is saved.
                        if (purchasesResult.getTicket() != null && purchasesResult.getTicket().trim().length() > 0) {
                            LicensePrefs.saveTicket(app, purchasesResult.getTicket().trim());
                        }
                        // The md5 is stored only here, after the server accepted the list. After a
                        // failed send the hash still differs, so the next run sends again.
                        AppPreferences.saveProductInfo(app, md5, purchasesResult.getProducts(), System.currentTimeMillis());
                        listener.onSuccess(Boolean.TRUE);
                    } else {
                        // The server's reason reaches the listener inside an IabFailureException,
                        // and the md5 stays unsaved.
                        listener.onFailure(new IabFailureException("Purchases not sent: " + resultWrapper.getReason()));
                    }
                }
            }).execute();
        } else if (result instanceof IabException) {
            listener.onFailure((IabException) result);
        } else {
            // Only Boolean.TRUE reaches this branch: nothing changed, so success is reported
            // without a server call.
            listener.onSuccess(Boolean.TRUE);
        }
    }

    /**
     * Concatenates each transport's valueString in list order and hashes the UTF-8 bytes of the
     * result.
     */
    private static String md5Of(List purchases) {
        StringBuilder values = new StringBuilder();
        for (Object purchase : purchases) {
            values.append(((PlayPurchaseTransport) purchase).valueString());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(values.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 reads the digest as unsigned, and %032x pads to 32 hex
            // digits, so leading zero bytes are kept.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so reaching this branch means the runtime
            // itself is broken.
            throw new IllegalStateException(e);
        }
    }
}
