// Stand-in for the Google Play services Status: the result of an API call. The stand-in APIs
// always succeed and the code only casts the result to it, so it holds nothing.
package com.google.android.gms.common.api;

public final class Status implements Result {
}
