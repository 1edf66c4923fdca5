/*
 * Reads the configured database type from db.type, defaulting to mysql.
 */
package com.lc.ibps.base.datasource.util;

import com.lc.ibps.base.core.util.AppUtil;

public class DbUtil {

	public static String getCurDBtype() {
		return AppUtil.getProperty("db.type", "mysql");
	}
}
