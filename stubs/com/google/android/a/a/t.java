/*
 * Stand-in for the Play licensing library's server-managed policy, which is not served.
 */
package com.google.android.a.a;

import android.content.Context;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Policy;

public class t implements Policy {
	public t(Context context, AESObfuscator obfuscator) {
	}
}
