/*
 * Base for REST providers. It turns request parameters into a QueryFilter, wraps lists with paging
 * data, and maps exceptions onto an APIResult while logging them.
 */
package com.lc.ibps.cloud.provider;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.utils.QueryFilterUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class GenericProvider {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/** 参数 Q^字段^类型 转为查询条件：SL 为模糊查询，其他为等于 */
	protected QueryFilter getQueryFilter(APIRequest request) {
		QueryFilter queryFilter = new DefaultQueryFilter();
		for (APIRequestParameter parameter : request.getParameters()) {
			// Keys split on the caret, and only three-part keys with a non-empty value become
			// conditions. For example, Q^NAME_^SL with value ab gives NAME_ LIKE %ab%, and
			// Q^NAME_^S with ab gives NAME_ = ab.
			String[] keys = parameter.getKey().split("\\^");
			String value = parameter.getValue();
			if (keys.length == 3 && StringUtil.isNotEmpty(value)) {
				boolean like = "SL".equals(keys[2]);
				queryFilter.addFilterWithRealValue(keys[1], value, like ? "%" + value + "%" : value, like ? QueryOP.LIKE : QueryOP.EQUAL);
			}
		}
		// Paging is always set and defaults to page 1 of 10, so queries that run through
		// JdbcSupport are counted and limited.
		queryFilter.setPage(QueryFilterUtil.getQueryFilterPage(request.getRequestPage()));
		return queryFilter;
	}

	protected <T> APIPageList<T> getAPIPageList(List<T> list) {
		APIPageList<T> pageList = new APIPageList<>();
		pageList.setDataResult(list);
		// A plain list is reported as one page holding every row; for example, 7 rows give page 1,
		// size 7, total 7.
		pageList.setPageResult(list instanceof PageList<T> page ? page.getPage() : new Page(1, list.size(), list.size()));
		return pageList;
	}

	protected void setExceptionResult(APIResult<?> result, int code, String text, Exception e) {
		logger.error(text, e);
		// A BaseException supplies its own state and message, while any other exception gets the
		// caller's code and text. In both cases the exception message is kept as the cause.
		if (e instanceof BaseException baseException) {
			result.setState(baseException.getState());
			result.setMessage(baseException.getMessage());
		} else {
			result.setState(code);
			result.setMessage(text);
		}
		result.setCause(e.getMessage());
	}
}
