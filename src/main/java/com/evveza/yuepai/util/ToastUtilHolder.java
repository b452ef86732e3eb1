/*
 * Adds nothing to ToastUtil; an instance gives callers its two thread-posting methods.
 */
package com.evveza.yuepai.util;

public class ToastUtilHolder extends ToastUtil {
}
