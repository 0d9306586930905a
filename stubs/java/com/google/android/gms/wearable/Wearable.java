// Stand-in for the Google Play services Wearable API: no watch is connected; the data layer keeps
// what is put into it on this phone.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/**
 * The public Wearable also offers MessageApi and NodeApi.
 */
public final class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();

    private Wearable() {
    }
}
