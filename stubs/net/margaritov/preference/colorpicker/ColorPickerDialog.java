/*
 * Stand-in for the colour picker library's dialog, which is not served.
 */
package net.margaritov.preference.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A swatch over one slider per channel; OK keeps the colour and reports it to the listener.
 */
public class ColorPickerDialog extends DialogFragment implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
	private static final int[] TINTS = { Color.GRAY, Color.RED, Color.GREEN, Color.BLUE };

	private int color;
	private boolean alphaVisible;
	private OnColorChangedListener listener;
	private View preview;
	// Alpha, red, green, blue: the byte order of an ARGB int; alpha stays null when hidden.
	private SeekBar[] bars;

	public ColorPickerDialog() {
	}

	public ColorPickerDialog(int initialColor) {
		color = initialColor;
	}

	public void setAlphaSliderVisible(boolean alphaSliderVisible) {
		alphaVisible = alphaSliderVisible;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public int getColor() {
		return color;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Activity context = getActivity();
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		preview = new View(context);
		preview.setBackgroundColor(color);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 3 * pad);
		bars = new SeekBar[4];
		for (int i = alphaVisible ? 0 : 1; i < 4; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(color >>> 24 - 8 * i & 0xFF);
			bars[i].setProgressTintList(ColorStateList.valueOf(TINTS[i]));
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		return new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, this)
				.setNegativeButton(android.R.string.cancel, null).create();
	}

	private int chosen() {
		int c = color;
		for (int i = 0; i < 4; i++)
			if (bars[i] != null)
				c = c & ~(0xFF << 24 - 8 * i) | bars[i].getProgress() << 24 - 8 * i;
		return c;
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		preview.setBackgroundColor(chosen());
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		color = chosen();
		if (listener != null)
			listener.onColorChanged(color);
	}

	/**
	 * A re-created picker would have lost its colour and listener, so it closes with its host.
	 */
	@Override
	public void onPause() {
		dismissAllowingStateLoss();
		super.onPause();
	}
}
