/*
 * Slices an in-memory list into one page and attaches the paging data.
 */
package com.lc.ibps.base.framework.utils;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.page.PageList;

import java.util.List;

public class PageUtil {

	/** 取列表的一页，带分页信息 */
	public static <T> List<T> buildList(List<T> list, int pageNo, int pageSize, int totalCount) {
		// Clamping to the list size gives an empty page past the end. For example, 25 items with
		// page size 10: page 3 holds items 20 to 24, and page 4 holds none.
		int from = Math.min((pageNo - 1) * pageSize, list.size());
		return new PageList<>(list.subList(from, Math.min(from + pageSize, list.size())), new Page(pageNo, pageSize, totalCount));
	}
}
