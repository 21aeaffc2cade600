/*
 * Makes background bitmaps for ad views: blur shrinks a creative and averages each pixel with its
 * neighbours, and resize scales one to the screen's width.
 */
package com.raldalix.ad.extend.che.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurred backgrounds made from an ad's creative.
 */
public class BitmapUtil {

    /**
     * Sources narrower than this keep their own width.
     */
    private static final int BLUR_SIZE = 64;
    /**
     * A radius of 3 averages a 7 by 7 window, up to 49 pixels.
     */
    private static final int BLUR_RADIUS = 3;

    /**
     * A blurred copy: shrunk to at most 64 px wide, then box-blurred; stretched as a background
     * it looks soft. Null for null.
     */
    public static Bitmap blur(Bitmap source) {
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        int w = Math.min(BLUR_SIZE, source.getWidth());
        // Height keeps the aspect ratio and is at least 1: a 640x360 source gives w 64 and h 360 *
        // 64 / 640 = 36.
        int h = Math.max(1, source.getHeight() * w / source.getWidth());
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -BLUR_RADIUS; dy <= BLUR_RADIUS; dy++) {
                    for (int dx = -BLUR_RADIUS; dx <= BLUR_RADIUS; dx++) {
                        int xx = x + dx;
                        int yy = y + dy;
                        // Neighbours outside the bitmap are skipped, so a corner pixel averages 16
                        // pixels; n is never 0 because the pixel itself is always counted.
                        if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                            int p = pixels[yy * w + xx];
                            // The unsigned shift keeps alpha in 0-255, where a signed shift would
                            // turn alpha above 127 negative.
                            a += p >>> 24;
                            r += (p >> 16) & 0xFF;
                            g += (p >> 8) & 0xFF;
                            b += p & 0xFF;
                            n++;
                        }
                    }
                }
                // Each channel mean is truncated by integer division before being packed back as
                // ARGB.
                blurred[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        return Bitmap.createBitmap(blurred, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A copy scaled to the screen's width, keeping its aspect ratio. Null for null. */
    public static Bitmap resize(Context context, Bitmap source) {
        if (source == null || source.getWidth() <= 0) {
            return null;
        }
        int w = context.getResources().getDisplayMetrics().widthPixels;
        // A 200x100 source on a 1080-pixel-wide screen gives 1080 * 100 / 200 = 540, so 1080x540.
        int h = Math.max(1, source.getHeight() * w / source.getWidth());
        return Bitmap.createScaledBitmap(source, w, h, true);
    }
}
