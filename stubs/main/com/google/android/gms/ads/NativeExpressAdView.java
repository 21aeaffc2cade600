/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): a native ad view (dark green placeholder).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {

    public NativeExpressAdView(Context context) {
        super(context, 0xFF1B5E20);
    }
}
