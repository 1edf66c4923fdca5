/*
 * Reads a request parameter by case-insensitive key, or null when it is absent.
 */
package com.lc.ibps.cloud.utils;

import com.lc.ibps.cloud.entity.APIRequest;

public class RequestUtil {

	public static String getString(APIRequest request, String key) {
		return request.getParameterIgnoreCase(key);
	}
}
