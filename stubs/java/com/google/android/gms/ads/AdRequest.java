// Stand-in for the Google Play services AdRequest: a request for an ad, which the stand-in ads
// answer with "no fill".
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
