/*
 * Builds a package-private static array of two anonymous be subclasses, each overriding b, when
 * the class is first initialized.
 */
package com.google.android.gms.common;

final class bb {
    /**
     * Each element is a be subclass, so be must be assignable to c_2.
     */
    static final c_2[] a = new c_2[]{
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
            },
    };
}
