package com.dralelia.colorcurves;

import net.margaritov.preference.colorpicker.OnColorChangedListener;

/**
 * Takes the second colour picked for a ShaderPanel and reapplies its filter.
 */
class ColorTwoListener implements OnColorChangedListener {
	private final ShaderPanel panel;

	ColorTwoListener(ShaderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onColorChanged(int color) {
		panel.color2 = color;
		panel.colorPane2.setBackgroundColor(color);
		panel.refresh();
	}
}
