/*
 * Stand-in for the Play licensing library's obfuscator, which is not served. The stand-in server
 * caches no responses, so there is nothing to obfuscate.
 */
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
	}
}
