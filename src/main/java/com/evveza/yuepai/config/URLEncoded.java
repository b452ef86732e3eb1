/*
 * Makes UrlUtils.toURLEncoded reachable from the config package through inheritance; it adds
 * nothing of its own.
 */
package com.evveza.yuepai.config;

import com.evveza.yuepai.common.UrlUtils;

public class URLEncoded extends UrlUtils {
}
