/*
 * Receives the text, the font with its size, and the color chosen in the text options panel.
 */
package com.dralelia.colorcurves;

import android.graphics.Typeface;

import com.dralelia.dialogs.FontDialogListener;

public interface TextOptionsListener extends FontDialogListener {
    public void setText(String text);

    public void setFont(Typeface font, int fontSize);

    public void setFontColor(int color);
}
