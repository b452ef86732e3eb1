/*
 * Declares nothing new; every static helper of JsonUtils is reachable under this name.
 */
package com.evveza.yuepai.util;

public class JsonUtil extends JsonUtils {
}
