/*
 * Normalises a request page in place, replacing any page number or size below 1.
 */
package com.lc.ibps.cloud.utils;

import com.lc.ibps.api.base.page.Page;

public class QueryFilterUtil {

	/** 请求的分页，缺省第1页、每页10条 */
	public static Page getQueryFilterPage(Page page) {
		// A supplied page object is modified rather than copied.
		Page result = page == null ? new Page() : page;
		if (result.getPageNo() < 1) {
			result.setPageNo(1);
		}
		if (result.getPageSize() < 1) {
			result.setPageSize(10);
		}
		return result;
	}
}
