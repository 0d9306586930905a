/*
 * Callback that receives the IabResult when billing setup completes, successful or not.
 */
package com.almevia.pnparent.iab;

public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
