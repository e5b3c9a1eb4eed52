/*
 * SKELETON Stand-in for the colour picker library's dialog, which is not served.
 */
package net.margaritov.preference.colorpicker;

import android.app.DialogFragment;

public class b extends DialogFragment {
	public b() {
	}

	public b(int initialColor) {
	}

	public void a(boolean alphaSliderVisible) {
	}

	public void a(e listener) {
	}

	public int a() {
		return 0;
	}
}
