/*
 * Rows map onto beans through BeanPropertyRowMapper, so subclass SQL must alias its columns to
 * property names. query builds the WHERE clause from the filter's conditions. When a page is set,
 * query counts first, stores the total on that Page, then appends LIMIT offset, size.
 */
package com.lc.ibps.base.db;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;
import com.lc.ibps.api.base.query.QueryFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * 仓库和领域对象的JDBC基类：查询、按过滤器分页查询和生成ID
 */
public abstract class JdbcSupport {

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	protected NamedParameterJdbcTemplate namedJdbcTemplate;

	public static String newId() {
		// Gives 32 hex characters: a random UUID with its four hyphens removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	protected <T> List<T> list(Class<T> type, String sql, Object... args) {
		return jdbcTemplate.query(sql, new BeanPropertyRowMapper<>(type), args);
	}

	protected <T> T one(Class<T> type, String sql, Object... args) {
		List<T> list = list(type, sql, args);
		// Returns only the first row; a query with no rows gives null.
		return list.isEmpty() ? null : list.get(0);
	}

	protected boolean exists(String sql, Object... args) {
		// sql must begin at FROM, because COUNT(*) is prefixed to it.
		return jdbcTemplate.queryForObject("SELECT COUNT(*) " + sql, Integer.class, args) > 0;
	}

	/** 按过滤器条件查询，有分页时统计总数并返回带分页信息的列表 */
	protected <T> List<T> query(QueryFilter filter, Class<T> type, String select) {
		StringBuilder sql = new StringBuilder(select);
		List<Object> args = new ArrayList<>();
		for (QueryFilter.Condition condition : filter.getConditions()) {
			// A condition whose whole field is not word characters is skipped without error. For
			// example, t.NAME_ never reaches the SQL, and its value is not bound.
			if (condition.field().matches("\\w+")) {
				sql.append(args.isEmpty() ? " WHERE " : " AND ").append(condition.field()).append(condition.op().getSql());
				args.add(condition.realValue());
			}
		}
		Page page = filter.getPage();
		if (page == null) {
			return list(type, sql.toString(), args.toArray());
		}
		page.setTotalCount(jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + sql + ") t", Integer.class, args.toArray()));
		// Example: page 3 with size 10 appends offset 20 and size 10, after the count has used
		// only the condition arguments.
		args.add((page.getPageNo() - 1) * page.getPageSize());
		args.add(page.getPageSize());
		return new PageList<>(list(type, sql + " LIMIT ?, ?", args.toArray()), page);
	}
}
