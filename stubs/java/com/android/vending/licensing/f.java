// Stand-in for the licence library's LicenseChecker (kept under its ProGuard name f, as the code
// calls it): there is no licence server here, so a check always refuses: a(h) = checkAccess(callback)
// calls the callback's "not licensed" method, a(int) with m.NOT_LICENSED, on the main thread.
package com.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f {

    /**
     * Both arguments are ignored; the library's checker binds the licence service and asks the
     * policy.
     */
    public f(Context context, m policy) {
    }

    public void a(final h callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(m.NOT_LICENSED);
            }
        });
    }
}
