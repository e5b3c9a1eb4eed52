package com.dralelia.colorcurves;

import net.margaritov.preference.colorpicker.e;

/**
 * Takes the second colour picked for a ShaderPanel and reapplies its filter.
 */
class ColorTwoListener implements e {
	private final ShaderPanel panel;

	ColorTwoListener(ShaderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void a(int color) {
		panel.color2 = color;
		panel.colorPane2.setBackgroundColor(color);
		panel.refresh();
	}
}
