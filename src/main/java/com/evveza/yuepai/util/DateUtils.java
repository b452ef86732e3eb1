/*
 * Declares no members of its own; everything it has comes from DateUtil.
 */
package com.evveza.yuepai.util;

import com.evveza.yuepai.utility.DateUtil;

public class DateUtils extends DateUtil {
}
