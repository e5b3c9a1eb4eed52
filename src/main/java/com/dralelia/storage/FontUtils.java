package com.dralelia.storage;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typefaces the app offers, by index. Each is made once, so a typeface can be found again.
 */
public class FontUtils {
    public static final String[] FAMILIES = { "sans-serif", "sans-serif-light", "sans-serif-condensed",
            "sans-serif-thin", "sans-serif-medium", "serif", "monospace", "casual", "cursive" };

    private static final Typeface[] typefaces = new Typeface[FAMILIES.length];

    public static synchronized Typeface getTypeface(Context context, int index) {
        if (typefaces[index] == null)
            typefaces[index] = Typeface.create(FAMILIES[index], Typeface.NORMAL);
        return typefaces[index];
    }

    /**
     * The index of a typeface made here, or -1.
     */
    public static synchronized int indexOf(Typeface typeface) {
        for (int i = 0; i < typefaces.length; i++)
            if (typeface != null && typefaces[i] == typeface)
                return i;
        return -1;
    }
}
