/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): a view ad. loadAd loads at once (on the main
 * thread) and the view then shows a placeholder of its size.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private final int color;
    private AdSize adSize;
    private AdListener adListener;

    BaseAdView(Context context, int color) {
        super(context);
        this.color = color;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(Placeholder.create(getContext(), color),
                        new LayoutParams((int) (adSize.width * density), (int) (adSize.height * density)));
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
