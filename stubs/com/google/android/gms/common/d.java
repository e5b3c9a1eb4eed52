/*
 * Stand-in for the connection-failed listener of Google Play services' sign-in client, which is
 * not served. Only the members the app calls.
 */
package com.google.android.gms.common;

public interface d {
	void a(a_2 result);
}
