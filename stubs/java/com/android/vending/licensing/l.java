// Stand-in for the licence library's ResponseData (kept under its ProGuard name l, as the code
// calls it): the data of a licensed answer. The stand-in checker never allows, so none is made.
package com.android.vending.licensing;

public final class l {

    private l() {
    }
}
