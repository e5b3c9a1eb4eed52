/*
 * Stand-in for Google Play services' sign-in client, which is not served. It never connects: no
 * user is signed in, so no callback is made.
 */
package com.google.android.gms.plus;

public class a_2 {
	/**
	 * Connect.
	 */
	public void a() {
	}

	/**
	 * Disconnect.
	 */
	public void c() {
	}
}
