/*
 * Counterpart of di$1: passes constructor bytes to be, and b returns c_2.a's array.
 */
package com.google.android.gms.common;

final class di$2 extends be {
	di$2(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] b() {
		return c_2.a("");
	}
}
