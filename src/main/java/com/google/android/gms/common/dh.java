package com.google.android.gms.common;

// Fixed entries, each built from an encoded string and returning its own default bytes.
final class dh {
    static final c_2[] a = new c_2[] {
    		new be(c_2.a("")) {
                @Override
                protected byte[] b() {
                    return c_2.a("");
                }
            },
            new be(c_2.a("")) {
                @Override
                protected byte[] b() {
                    return c_2.a("");
                }
            }
    };
}
