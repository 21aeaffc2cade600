/*
 * Draws the ad tip, a filled square with an optional inset border and the text "AD" centred in it.
 */
package com.raldalix.ad.extend.che.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The ad tip: "AD" in the border colour on a dark translucent box framed by the border.
 */
public class AdTipButton extends DrawnButton {

    public AdTipButton(Context context) {
        super(context);
        // The default fill is black with alpha 0x99 of 0xFF, about 60% opaque.
        color = 0x99000000;
    }

    @Override
    protected void drawButton(Canvas canvas, float size) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(0, 0, size, size, paint);
        paint.setColor(borderColor);
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            // A stroke is centred on its outline, so each edge is inset by half the width to keep
            // the border inside the square. For example, width 4 on size 40 draws from 2 to 38.
            canvas.drawRect(borderWidth / 2f, borderWidth / 2f, size - borderWidth / 2f, size - borderWidth / 2f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(size * 0.45f);
        // The ascent is negative and the descent positive, so this shifts the baseline to centre
        // the glyphs vertically. For example, ascent -14 and descent 4 put the baseline at size/2
        // + 5.
        canvas.drawText("AD", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
