package com.google.android.gms.common;

/**
 * Table of byte data entries.
 */
final class bo {

    static final c_2[] a = {
        new bo$1(c_2.a("")),
        new bo$2(c_2.a(""))
    };
}
