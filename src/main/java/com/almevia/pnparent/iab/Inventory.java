package com.almevia.pnparent.iab;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* Represents an inventory of products that can be bought or that have been purchased.
*/
public class Inventory {
    /**
     * Both maps are keyed by SKU, so adding a second entry with the same SKU replaces the first.
     */
    Map skuMap = new HashMap();
    Map purchaseMap = new HashMap();

    Inventory() { }

    /** Returns a list of all purchases. */
    List getAllPurchases() {
        // Returns a copy, so changes to the list leave the inventory unchanged.
        return new ArrayList(purchaseMap.values());
    }

    /** Returns a List of the SKUs of all purchases with a specific type **/
    List getPurchasedSkus(String type){
        List allItems = new ArrayList();
            for (Purchase p : (Collection<Purchase>)purchaseMap.values()){
                // Calls equals on the purchase's item type, so a purchase with a null type throws
                // here.
                if (p.getItemType().equals(type))
                allItems.add(p.getSku());
            }
        return allItems;
    }

    void addPurchase(final Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }

    void addSkuDetails(final IabProductDetail d) {
        skuMap.put(d.getSku(), d);
    }

    /**
     * Returns the live map, so changes made by callers alter this inventory.
     */
    public Map getSkuMap() {
        return skuMap;
    }
}
