/*
 * Part of the stand-in for the Google Mobile Ads SDK (AdMob): the plain placeholder that shows in
 * place of an ad, a solid colour with the word "Ad".
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class Placeholder {

    public static TextView create(Context context, int color) {
        TextView view = new TextView(context);
        view.setBackgroundColor(color);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText("Ad");
        return view;
    }

    /** Shows a full-screen placeholder over the activity; a tap closes it and runs onClose. */
    public static View showFullScreen(Activity activity, int color, final Runnable onClose) {
        final TextView view = create(activity, color);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) view.getParent()).removeView(view);
                onClose.run();
            }
        });
        activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
