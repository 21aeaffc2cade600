/*
 * Draws a right-pointing chevron with round ends as the install button. The border is drawn as a
 * wider stroke underneath.
 */
package com.raldalix.ad.extend.che.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The install button: an arrow pointing right, in its colour, outlined by its border.
 */
public class ArrowButton extends DrawnButton {

    public ArrowButton(Context context) {
        super(context);
    }

    @Override
    protected void drawButton(Canvas canvas, float size) {
        // The chevron runs from (0.38, 0.25) to its tip at (0.63, 0.5) and back to (0.38, 0.75),
        // all as fractions of the square.
        Path arrow = new Path();
        arrow.moveTo(size * 0.38f, size * 0.25f);
        arrow.lineTo(size * 0.63f, size * 0.5f);
        arrow.lineTo(size * 0.38f, size * 0.75f);
        float line = size / 10;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        if (borderWidth > 0) {
            paint.setColor(borderColor);
            // The border path is widened by one border width on each side, so it shows around the
            // coloured stroke drawn on top. For example, size 40 with border 2 gives an 8 px
            // outline under a 4 px line.
            paint.setStrokeWidth(line + 2 * borderWidth);
            canvas.drawPath(arrow, paint);
        }
        paint.setColor(color);
        paint.setStrokeWidth(line);
        canvas.drawPath(arrow, paint);
    }
}
