/*
 * Draws a play button: a gradient-filled circle of fixed radius centred in the view, with a black
 * triangle on top. The gradient is rebuilt whenever the size changes, because its centre depends
 * on the view's dimensions. The triangle is recomputed from the current height on every draw.
 */
package com.raldalix.ad.extend.che.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

public class PlayerButtonView extends View {

    public PlayerButtonView(Context context) {
        super(context);
        initPaint();
    }

    int[] colors = { 0xffeedfcc, Color.GREEN, 0xff8db6cd};

    private Paint paint;

    /**
     * The radius is in raw pixels and does not scale with the view size.
     */
    private int radius = 100;

    float[] positions = { 0f, 0.2f, 1f};

    private void initPaint() {
        // 设置软件渲染
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
    }

    private RadialGradient gradient;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        gradient = new RadialGradient(getWidth()/2, getHeight()/2, radius, colors, positions, Shader.TileMode.MIRROR);
        paint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The triangle's vertices come from eighths of the height, on both axes. For an 800px-tall
        // view, h8 = 100, so the points are (300,200), (600,400) and (300,600).
        int h8 = getHeight()/8;

        // 绘制圆形
        canvas.drawCircle(getWidth()/2, getHeight()/2, radius, paint);

        // 画三角形
        Paint paintT = new Paint();
        paintT.setColor(Color.BLACK);
        Path path = new Path();
        path.moveTo(3*h8, 2*h8);
        path.lineTo(6*h8, 4*h8);
        path.lineTo(3*h8, 6*h8);
        path.close();

        canvas.drawPath(path,paintT);

    }
}
