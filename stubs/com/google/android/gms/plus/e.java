/*
 * Stand-in for the +1 click listener of Google Play services, which is not served.
 */
package com.google.android.gms.plus;

import android.content.Intent;

public interface e {
	void a(Intent intent);
}
