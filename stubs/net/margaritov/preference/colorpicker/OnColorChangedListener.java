/*
 * Stand-in for the colour picker library's colour-changed listener, which is not served.
 */
package net.margaritov.preference.colorpicker;

public interface OnColorChangedListener {
	void onColorChanged(int color);
}
