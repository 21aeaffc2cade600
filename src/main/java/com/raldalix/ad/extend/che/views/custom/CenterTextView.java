/*
 * A TextView that centres its text both ways within its bounds, set once at construction.
 */
package com.raldalix.ad.extend.che.views.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView whose text is centred.
 */
public class CenterTextView extends TextView {

    public CenterTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
