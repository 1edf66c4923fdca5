/*
 * Contract for a query filter holding optional paging and an ordered list of field conditions,
 * which JdbcSupport.query turns into WHERE clauses with bound values.
 */
package com.lc.ibps.api.base.query;

import com.lc.ibps.api.base.page.Page;

import java.util.List;

public interface QueryFilter {

	/** 一个查询条件，SQL 绑定 realValue */
	record Condition(String field, Object realValue, QueryOP op) {
	}

	Page getPage();

	void setPage(Page page);

	List<Condition> getConditions();

	void addFilterWithRealValue(String field, Object value, Object realValue, QueryOP op);

	void addFilterWithRealValue(String name, String field, Object value, Object realValue, QueryOP op);
}
