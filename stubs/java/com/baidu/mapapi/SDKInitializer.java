// Stand-in for the Baidu Map SDK's initializer (a remote map service with native code that cannot be had here): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
