/*
 * Same toasts as util.ToastUtil, reachable from the utils package.
 */
package com.evveza.yuepai.utils;

public class ToastUtil extends com.evveza.yuepai.util.ToastUtil {
}
