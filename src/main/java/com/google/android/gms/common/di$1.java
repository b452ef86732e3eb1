/*
 * Subclass of be that passes its constructor bytes up and returns c_2.a's array from b.
 */
package com.google.android.gms.common;

final class di$1 extends be {
	di$1(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected byte[] b() {
		return c_2.a("");
	}
}
