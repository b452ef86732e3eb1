/*
 * Logs under the given context's simple class name, enabled or silent as TagLogger decides.
 */
package com.evveza.yuepai.utility;

import android.content.Context;

import com.evveza.yuepai.util.TagLogger;

public class SmartLog extends TagLogger {
    public SmartLog(Context context, boolean enabled) {
        super(context, enabled);
    }
}
