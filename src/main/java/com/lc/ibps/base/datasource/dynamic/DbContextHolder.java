/*
 * Per-thread holder of the active datasource alias and database type, stored together as a
 * two-element array.
 */
package com.lc.ibps.base.datasource.dynamic;

import com.lc.ibps.base.datasource.util.DbUtil;

/** 当前线程的数据源别名和数据库类型 */
public class DbContextHolder {

	public static final String DEFAULT_DATASOURCE = "dataSource_default";

	private static final ThreadLocal<String[]> DATASOURCE = new ThreadLocal<>();

	public static void setDataSource(String alias, String dbType) {
		DATASOURCE.set(new String[] { alias, dbType });
	}

	public static void setDefaultDataSource() {
		// The database type comes from db.type, falling back to mysql.
		setDataSource(DEFAULT_DATASOURCE, DbUtil.getCurDBtype());
	}
}
