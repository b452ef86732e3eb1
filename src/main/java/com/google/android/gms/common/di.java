/*
 * Holds a fixed two-entry c_2 table, built once during class initialization.
 */
package com.google.android.gms.common;

final class di {
	static final c_2[] a;

	static {
		c_2[] entries = new c_2[2];
		entries[0] = new di$1(c_2.a(""));
		entries[1] = new di$2(c_2.a(""));
		a = entries;
	}
}
