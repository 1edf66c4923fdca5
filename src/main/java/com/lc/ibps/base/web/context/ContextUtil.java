/*
 * The values are per thread, so clear must run when the request ends. An unset user id reads as
 * null, and an unset super flag reads as false.
 */
package com.lc.ibps.base.web.context;

/** 当前线程的登录用户，由登录网关按请求填充 */
public class ContextUtil {

	private static final ThreadLocal<String> USER_ID = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> SUPER = new ThreadLocal<>();

	public static void set(String userId, boolean isSuper) {
		USER_ID.set(userId);
		SUPER.set(isSuper);
	}

	public static void clear() {
		USER_ID.remove();
		SUPER.remove();
	}

	public static String getCurrentUserId() {
		return USER_ID.get();
	}

	public static boolean isSuper() {
		return Boolean.TRUE.equals(SUPER.get());
	}
}
