/*
 * Keeps the purchase JSON and signature exactly as received, so they can be forwarded unchanged.
 * The constructor reads only productId from the JSON, and invalid JSON makes it throw
 * JSONException.
 */
package com.almevia.pnparent.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as Play reports it: the purchase JSON, its signature and the item type ("inapp" or
 * "subs").
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Without a fallback, optString gives an empty string, not null, when productId is absent.
        this.sku = new JSONObject(jsonPurchaseInfo).optString("productId");
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
