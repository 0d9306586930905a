// Stand-in for the licence library's policy (kept under its ProGuard name m, as the code calls it):
// holds the reason code the stand-in checker refuses with.
package com.android.vending.licensing;

public class m {

    /** The licence library's reason code for "not licensed". */
    public static final int NOT_LICENSED = 0x0231;

    public m() {
    }
}
