package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;

import com.smoothie.pro.R;

/**
 * Explains painting when there is no accepted filter yet to paint away.
 */
public class PaintOptionsDialog extends BaseDialog {
    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.paint);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        builder.setMessage(R.string.paint_options_message);
        builder.setPositiveButton(R.string.accept, null);
    }
}
