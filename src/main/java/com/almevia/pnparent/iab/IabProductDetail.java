/*
 * Parses the JSON once in the constructor into five read-only fields, alongside the item type the
 * caller passes in. Malformed JSON makes the constructor throw JSONException, so no half-filled
 * instance exists.
 */
package com.almevia.pnparent.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The details of one sku as Play's getSkuDetails reports them. A field missing from the JSON reads
 * null.
 */
public class IabProductDetail {
    private final String itemType;
    private final String sku;
    private final String type;
    private final String price;
    private final String title;
    private final String description;

    /**
     * itemType comes from the query that produced the JSON ("inapp" or "subs"); type is whatever
     * the JSON itself says.
     */
    public IabProductDetail(String itemType, String jsonSkuDetails) throws JSONException {
        this.itemType = itemType;
        JSONObject json = new JSONObject(jsonSkuDetails);
        sku = json.optString("productId", null);
        type = json.optString("type", null);
        price = json.optString("price", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku + " " + price;
    }
}
