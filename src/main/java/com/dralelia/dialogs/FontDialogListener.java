package com.dralelia.dialogs;

import android.graphics.Typeface;

/**
 * Receives the text size and font picked in the text dialogs.
 */
public interface FontDialogListener {
    /**
     * Takes an absolute text size.
     */
    void setTextScale(float size);

    void setFont(Typeface font, int fontSize);
}
