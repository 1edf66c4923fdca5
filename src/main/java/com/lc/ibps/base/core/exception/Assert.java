/*
 * Guard helpers that throw a BaseException with the given code and message when a string is blank
 * or a collection is null or empty.
 */
package com.lc.ibps.base.core.exception;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;

import java.util.Collection;

public class Assert {

	public static void notBlank(String value, String message, int code, Object... args) {
		// Blank covers null, empty and whitespace-only strings.
		if (StringUtil.isBlank(value)) {
			throw new BaseException(code, message, args);
		}
	}

	public static void notEmpty(Collection<?> value, String message, int code, Object... args) {
		if (BeanUtils.isEmpty(value)) {
			throw new BaseException(code, message, args);
		}
	}
}
