/*
 * Passes constructor bytes to be; b() returns bytes produced by c_2.a.
 */
package com.google.android.gms.common;

final class bo$1
        extends be {
    bo$1(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected byte[] b()
    {
        return c_2.a("");
    }
}
