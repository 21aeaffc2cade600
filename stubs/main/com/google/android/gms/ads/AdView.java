/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): a banner ad view (dark blue placeholder).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, 0xFF1A237E);
    }
}
