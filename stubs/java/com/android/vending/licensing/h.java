// Stand-in for the licence library's LicenseCheckerCallback (kept under its ProGuard name h, as the
// code calls it): a(int) = dontAllow(reason), a(int, l, String, String) = allow(reason, response
// data, signed data, signature), b(int) = applicationError(errorCode).
package com.android.vending.licensing;

public interface h {

    void a(int reason);

    void a(int reason, l responseData, String signedData, String signature);

    void b(int errorCode);
}
