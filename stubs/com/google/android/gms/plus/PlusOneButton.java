/*
 * Stand-in for Google Play services' +1 button and its click listener, which are not served. A
 * plain disabled button labelled "+1": with no signed-in user there is nothing to +1 with.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;

public class PlusOneButton extends Button {
	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
		setEnabled(false);
	}

	/**
	 * Takes the client, the page to +1 and a request code.
	 */
	public void initialize(PlusClient client, String url, int requestCode) {
		setTag(url);
	}
}
