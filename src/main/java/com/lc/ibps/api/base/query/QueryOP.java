/*
 * SQL operator fragments, each with one placeholder, appended right after a column name when a
 * WHERE clause is built.
 */
package com.lc.ibps.api.base.query;

public enum QueryOP {

	EQUAL(" = ?"), LIKE(" LIKE ?"), NOTIN(" NOT IN (?)");

	private final String sql;

	QueryOP(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
