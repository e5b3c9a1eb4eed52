/*
 * Stand-in for Google Play services' +1 button, which is not served. A plain disabled button
 * labelled "+1": with no signed-in user there is nothing to +1 with.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setEnabled(false);
	}

	/**
	 * Initialize with the client, the page to +1 and a request code.
	 */
	public void a(a_2 client, String url, int requestCode) {
		setTag(url);
	}
}
