/*
 * Holds two raw lists of purchases, one per store, plus a stored emptiness flag. isEmpty returns
 * that flag as set rather than checking either list, so it stays false until setEmpty(true) is
 * called.
 */
package json.services.domain;

import java.util.List;

/**
* Object to return product list
*/
public class ProductList {

    private boolean isEmpty;
    private List  androidPurchases;
    private List applePurchases;

    public List getAndroidPurchases() {
        return androidPurchases;
    }

    public List getApplePurchases() {
        return applePurchases;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setAndroidPurchases(List androidPurchases) {
        this.androidPurchases = androidPurchases;
    }

    public void setApplePurchases(List applePurchases) {
        this.applePurchases = applePurchases;
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    @Override
    public String toString() {
        // Prints the flag and the android list only; applePurchases is left out.
        return "ProductList{" +
                "isEmpty=" + isEmpty +
                ", androidPurchases=" + androidPurchases +
                '}';
    }
}
