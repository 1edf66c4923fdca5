/*
 * One emptiness test shared across strings, collections, maps and arrays.
 */
package com.lc.ibps.base.core.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class BeanUtils {

	/** null、空字符串、空集合、空Map和空数组为空 */
	public static boolean isEmpty(Object o) {
		// Only length counts, so a whitespace string such as " " has length 1 and is not empty.
		if (o instanceof CharSequence s) {
			return s.length() == 0;
		}
		if (o instanceof Collection<?> c) {
			return c.isEmpty();
		}
		if (o instanceof Map<?, ?> m) {
			return m.isEmpty();
		}
		// Any other non-null object, such as the Integer 0, is never empty.
		return o == null || o.getClass().isArray() && Array.getLength(o) == 0;
	}

	public static boolean isNotEmpty(Object o) {
		return !isEmpty(o);
	}
}
