/*
 * Stand-in for the connection callbacks of Google Play services' sign-in client, which is not
 * served. Only the members the app calls.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {
	void a(Bundle connectionHint);

	void f();
}
