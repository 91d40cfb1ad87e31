// Stand-in for the Google Mobile Ads SDK's LoadAdError (not served by the Maven registry).
// The stand-in never fails a load, so nothing creates one.
package com.google.android.gms.ads;

public final class LoadAdError {
}
