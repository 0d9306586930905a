// Stand-in for the Google Play services Result: what a PendingResult delivers (the code reads
// nothing from it).
package com.google.android.gms.common.api;

public interface Result {
}
