package com.google.android.gms.common;

final class co
{
    static final c_2[] a;
    
    static {
        final String s = "";
        final String s2 = "";
        // Two fixed entries, each built from and returning bytes decoded by c_2.a
        a = new c_2[] { new be(c_2.a(s)) {
                @Override
                protected byte[] b() {
                    return c_2.a(s2);
                }
            }, new be(c_2.a(s2)) {
                @Override
                protected byte[] b() {
                    return c_2.a(s);
                }
            } };
    }
}
