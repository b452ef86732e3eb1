/*
 * Alias of JsonUtils in the utils package, adding no members.
 */
package com.evveza.yuepai.utils;

import com.evveza.yuepai.util.JsonUtils;

public class JsonUtil extends JsonUtils {
}
