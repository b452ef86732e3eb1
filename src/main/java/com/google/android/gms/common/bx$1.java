/*
 * Passes its byte array up to be and overrides b to return bytes from c_2.a.
 */
package com.google.android.gms.common;

final class bx$1 extends be {
    bx$1(final byte[] array) {
        super(array);
    }
    
    @Override
    protected byte[] b() {
        return c_2.a("");
    }
}
