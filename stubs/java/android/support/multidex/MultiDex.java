// Stand-in for the multidex library's MultiDex (the served aar's VM check fails on a JVM, then it tries to
// extract secondary dex files from the APK). On this host every class is already on the class path: no-op.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
        // nothing to load: all classes are reachable already
    }
}
