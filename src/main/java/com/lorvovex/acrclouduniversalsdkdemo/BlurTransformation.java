/*
 * Blurs a Bitmap for Picasso. Its pixels are copied into an int array and averaged across into a
 * second array, then averaged down back into the first. A new ARGB_8888 bitmap is built from the
 * result. The source is recycled once copied, so nothing may use it after transform returns.
 */
package com.lorvovex.acrclouduniversalsdkdemo;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import java.util.Arrays;

/**
 * Picasso transformation that blurs an image with a box blur, one pass across and one down.
 */
public class BlurTransformation implements Transformation {
    /**
     * Half-width of the window: each pass averages up to 2 * 8 + 1 = 17 pixels.
     */
    private static final int RADIUS = 8;

    public BlurTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] across = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        blur(pixels, across, width, height, 1, 0);
        // The second pass reads the first pass's output and writes back into pixels, so the two
        // buffers are enough; together the passes give a 17 by 17 box mean.
        blur(across, pixels, width, height, 0, 1);
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        source.recycle();
        return blurred;
    }

    /**
     * Each pixel of to becomes the mean, per channel, of the pixels of from within RADIUS along
     * (dx, dy).
     */
    private static void blur(int[] from, int[] to, int width, int height, int dx, int dy) {
        // One running sum per byte of the packed color: index c holds bits c*8 to c*8+7, so 0 is
        // blue and 3 is alpha in an ARGB int.
        int[] sum = new int[4];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                Arrays.fill(sum, 0);
                int count = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int sx = x + k * dx;
                    int sy = y + k * dy;
                    // Neighbours outside the image are skipped and count shrinks, so at x = 0 only
                    // pixels 0 to 8 are averaged and edges don't darken.
                    if (sx >= 0 && sx < width && sy >= 0 && sy < height) {
                        int color = from[sy * width + sx];
                        for (int c = 0; c < 4; c++) {
                            sum[c] += (color >>> (c * 8)) & 0xff;
                        }
                        count++;
                    }
                }
                int mean = 0;
                for (int c = 0; c < 4; c++) {
                    // count is at least 1, since k = 0 always lies inside, and each mean is at
                    // most 255, so the bytes shift back into place without overlap.
                    mean |= (sum[c] / count) << (c * 8);
                }
                to[y * width + x] = mean;
            }
        }
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so it changes with RADIUS; it reads "blur8" now.
        return "blur" + RADIUS;
    }
}
