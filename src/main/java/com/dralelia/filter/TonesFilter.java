package com.dralelia.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.dralelia.colorcurves.BaseDecorator;
import com.dralelia.colorcurves.ColorCurvesOptions;
import com.dralelia.colorcurves.ToneAdjustPanel;
import com.smoothie.pro.R;

/**
 * Levels: the minimal tones value (0 to 100) becomes black and the maximal tones value white,
 * stretching the tones between. Both start at 15, a little more contrast.
 */
public class TonesFilter extends ColorMatrixFilter {
	private static final long serialVersionUID = 1L;

	public TonesFilter(Context context) {
		this(new ToneAdjustPanel(0.0, 100.0, 15.0, context.getString(R.string.minimal_tones)));
	}

	private TonesFilter(ToneAdjustPanel panel) {
		super(R.string.filter_tones, R.string.hint_tones, panel, new ColorCurvesOptions(panel));
	}

	/**
	 * The channel buttons report to the panel, so both are made again from the saved panel.
	 */
	@Override
	protected void onRestore(Filter saved) {
		ToneAdjustPanel panel = (ToneAdjustPanel) saved.decorators[0].copy();
		decorators = new BaseDecorator[] { panel, new ColorCurvesOptions(panel) };
	}

	@Override
	ColorMatrix getMatrix() {
		ToneAdjustPanel panel = (ToneAdjustPanel) decorators[0];
		float black = (float) (panel.getMinimalTones() * 1.27);
		float white = Math.max(black + 1, (float) (255 - panel.getMaximalTones() * 1.27));
		float gain = 255 / (white - black);
		return matrix(gain, -black * gain, -black * gain, -black * gain);
	}
}
