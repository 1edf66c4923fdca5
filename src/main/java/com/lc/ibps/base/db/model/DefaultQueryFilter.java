/*
 * QueryFilter backed by Lombok accessors. It keeps conditions in insertion order and leaves the
 * page null until one is set.
 */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class DefaultQueryFilter implements QueryFilter {

	private Page page;
	private final List<Condition> conditions = new ArrayList<>();

	@Override
	public void addFilterWithRealValue(String field, Object value, Object realValue, QueryOP op) {
		// Only field, realValue and op are kept and value is dropped, so the SQL always binds
		// realValue.
		conditions.add(new Condition(field, realValue, op));
	}

	@Override
	public void addFilterWithRealValue(String name, String field, Object value, Object realValue, QueryOP op) {
		// The name argument is dropped.
		addFilterWithRealValue(field, value, realValue, op);
	}
}
