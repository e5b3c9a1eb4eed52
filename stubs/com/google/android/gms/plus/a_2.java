/*
 * Stand-in for Google Play services' sign-in client, which is not served. It never connects: no
 * user is signed in, so no callback is made.
 */
package com.google.android.gms.plus;

public class a_2 {
	private boolean connecting;

	/**
	 * Connect.
	 */
	public void a() {
		connecting = true;
	}

	/**
	 * Disconnect.
	 */
	public void c() {
		connecting = false;
	}
}
