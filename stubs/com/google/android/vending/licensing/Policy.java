/*
 * Stand-in for the Play licensing library's policy type, which is not served.
 */
package com.google.android.vending.licensing;

public interface Policy {
}
