package com.google.android.gms.common;

/**
 * Table of byte data entries.
 */
final class br {

    static final c_2[] a = {
        new br$1(c_2.a(""))
    };
}
