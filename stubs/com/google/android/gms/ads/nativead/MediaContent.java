// Stand-in for the Google Mobile Ads SDK's MediaContent (not served by the Maven registry): always empty.
package com.google.android.gms.ads.nativead;

public class MediaContent {
}
