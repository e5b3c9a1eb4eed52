package com.dralelia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.SeekBar;

import com.smoothie.pro.R;

/**
 * A slider of text sizes that reports each size to the listener as it moves.
 */
public class FontSizeDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener {
    // A SeekBar counts from 0, so its progress is the size less MIN_SIZE.
    private static final int MIN_SIZE = 10;
    private static final int MAX_SIZE = 200;

    private FontDialogListener sizeListener;
    private int size = MIN_SIZE;

    /**
     * For re-creation only; onPause dismisses the dialog, so it is never re-created.
     */
    public FontSizeDialog() {
    }

    public FontSizeDialog(FontDialogListener listener) {
        sizeListener = listener;
    }

    /**
     * The size the slider starts at when the dialog is next shown.
     */
    public void setFontSize(int size) {
        this.size = size;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.font_size);
    }

    @Override
    public void populate(AlertDialog.Builder builder) {
        SeekBar bar = new SeekBar(getActivity());
        bar.setMax(MAX_SIZE - MIN_SIZE);
        bar.setProgress(size - MIN_SIZE);
        bar.setOnSeekBarChangeListener(this);
        builder.setView(bar);
        builder.setPositiveButton(R.string.accept, null);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        size = MIN_SIZE + progress;
        sizeListener.setTextScale(size);
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onPause() {
        dismiss();
        super.onPause();
    }
}
