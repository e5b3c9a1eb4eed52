/*
 * Stand-in for the builder of Google Play services' sign-in client, which is not served.
 */
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public class b {
	public b(Context context, c callbacks, d failureListener) {
	}

	/**
	 * Clears the requested scopes.
	 */
	public b a() {
		return this;
	}

	/**
	 * Builds the client.
	 */
	public a_2 b() {
		return new a_2();
	}
}
