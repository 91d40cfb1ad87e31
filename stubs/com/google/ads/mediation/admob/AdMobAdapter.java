// Stand-in for the Google Mobile Ads SDK's AdMobAdapter (not served by the Maven registry):
// the app only names its class as the key of an ad request's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
