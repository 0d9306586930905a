/*
 * Callback that receives the result and the purchase when a purchase flow finishes.
 */
package com.almevia.pnparent.iab;

public interface OnIabPurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase info);
}
