package com.raldalix.ad.extend.che.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The close button: a disc in its colour with a cross, and a ring as wide as its border, both in
 * the border colour. The cross keeps clear of the padding.
 */
public class CloseButton extends DrawnButton {

    public CloseButton(Context context) {
        super(context);
    }

    public void setPadding(int padding) {
        setPadding(padding, padding, padding, padding);
    }

    @Override
    protected void drawButton(Canvas canvas, float size) {
        float r = size / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(r, r, r * 0.9f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        if (borderWidth > 0) {
            paint.setStrokeWidth(borderWidth);
            canvas.drawCircle(r, r, r * 0.9f, paint);
        }
        float inset = Math.min(getPaddingLeft(), r / 2) + r * 0.2f;
        paint.setStrokeWidth(size / 12);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(inset, inset, size - inset, size - inset, paint);
        canvas.drawLine(size - inset, inset, inset, size - inset, paint);
    }
}
