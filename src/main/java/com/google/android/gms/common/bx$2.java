/*
 * Same shape as bx$1: hands its byte array to be and overrides b with c_2.a bytes.
 */
package com.google.android.gms.common;

final class bx$2 extends be
{
    bx$2(final byte[] array) {
        super(array);
    }
    
    @Override
    protected byte[] b() {
        return c_2.a("");
    }
}
