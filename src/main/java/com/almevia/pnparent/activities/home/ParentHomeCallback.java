/*
 * Callback pair: one to refresh, and one that receives an IabHelper after a purchase.
 */
package com.almevia.pnparent.activities.home;

import com.almevia.pnparent.iab.IabHelper;

public interface ParentHomeCallback {
    void onRefresh();
    void onPurchaseResult(IabHelper helper);
}
