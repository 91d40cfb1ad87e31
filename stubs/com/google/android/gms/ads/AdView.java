// Stand-in for the Google Mobile Ads SDK's banner AdView (not served by the Maven registry).
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
