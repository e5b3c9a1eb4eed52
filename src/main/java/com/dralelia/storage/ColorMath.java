package com.dralelia.storage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Size, unit and slider arithmetic.
 */
public class ColorMath {

    /**
     * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect. A bitmap that fits
     * already is returned as it is unless enlarge is set.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean enlarge, boolean filter) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        if (scale >= 1 && !enlarge)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), filter);
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The percentage of [min, max] that value lies at, e.g. 0 in [-100, 100] is 50.
     */
    public static int toProgress(double min, double max, double value) {
        return (int) Math.round((value - min) * 100 / (max - min));
    }

    /**
     * The value at a percentage of [min, max], e.g. 25 in [0, 200] is 50.
     */
    public static double fromProgress(double min, double max, int progress) {
        return min + (max - min) * progress / 100;
    }

    public static float distance(Point p, Point q) {
        return (float) Math.hypot(p.x - q.x, p.y - q.y);
    }
}
