package com.dralelia.colorcurves;

import net.margaritov.preference.colorpicker.OnColorChangedListener;

/**
 * Takes the first colour picked for a ShaderPanel and reapplies its filter.
 */
class ColorOneListener implements OnColorChangedListener {
	private final ShaderPanel panel;

	ColorOneListener(ShaderPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onColorChanged(int color) {
		panel.color1 = color;
		panel.colorPane1.setBackgroundColor(color);
		panel.refresh();
	}
}
