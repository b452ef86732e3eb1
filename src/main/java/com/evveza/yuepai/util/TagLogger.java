package com.evveza.yuepai.util;

import android.util.Log;

/** Logs under the simple class name of its owner; silent when disabled. */
public class TagLogger {
    private final String tag;
    private final boolean enabled;

    public TagLogger(Object owner, boolean enabled) {
        this.tag = owner.getClass().getSimpleName();
        this.enabled = enabled;
    }

    public void i(String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public void e(String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public void error(String msg) {
        e(msg);
    }
}
