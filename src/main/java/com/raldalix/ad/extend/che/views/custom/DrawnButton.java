package com.raldalix.ad.extend.che.views.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A small control drawn in code: a fill colour, a border and a shadow. Unless its width is set,
 * it is as wide as it is high.
 */
abstract class DrawnButton extends View {

    protected int color = Color.WHITE;
    protected int borderWidth = 0;
    protected int borderColor = Color.BLACK;
    private int shadowRadius = 0;
    private int shadowColor = Color.TRANSPARENT;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    DrawnButton(Context context) {
        super(context);
        // shadow layers are drawn in software only
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderWidth = width;
        borderColor = color;
        invalidate();
    }

    public void setShadow(int radius, int color) {
        shadowRadius = radius;
        shadowColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(resolveSize(height, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        float size = Math.min(getWidth(), getHeight());
        canvas.save();
        canvas.translate((getWidth() - size) / 2, (getHeight() - size) / 2);
        drawButton(canvas, size);
        canvas.restore();
    }

    /** Draws the button into a square of the given size at the origin. */
    protected abstract void drawButton(Canvas canvas, float size);
}
