/*
 * Reads a map value as text: a missing or null entry gives null, and any other value gives its
 * toString.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;
import java.util.Objects;

public class MapUtil {

	public static String getString(Map<String, Object> map, String key) {
		return Objects.toString(map.get(key), null);
	}
}
