/*
 * Holds a fixed two-entry array, one bx$1 and one bx$2, filled once during class initialization.
 */
package com.google.android.gms.common;

final class bx {
    static final c_2[] a;

    static {
        a = new c_2[] { new bx$1(c_2.a("")), new bx$2(c_2.a("")) };
    }
}
