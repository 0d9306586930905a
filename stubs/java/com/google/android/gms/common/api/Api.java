// Stand-in for the Google Play services Api: an API that a GoogleApiClient is built with; the
// stand-in client has every API at hand, so it holds nothing.
package com.google.android.gms.common.api;

public final class Api {
}
