/*
 * Stand-in for the colour picker library's colour-changed listener, which is not served.
 */
package net.margaritov.preference.colorpicker;

public interface e {
	void a(int color);
}
