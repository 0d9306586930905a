/*
 * Callback that receives the result and the loaded Inventory when an inventory query finishes.
 */
package com.almevia.pnparent.iab;

public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inv);
}
