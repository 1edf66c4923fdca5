/*
 * An ArrayList copy of one result page that also carries its Page, so callers holding a plain List
 * can still recover the paging data.
 */
package com.lc.ibps.api.base.page;

import java.util.ArrayList;
import java.util.Collection;

/** 带分页信息的列表 */
public class PageList<T> extends ArrayList<T> {

	private final Page page;

	public PageList(Collection<T> list, Page page) {
		super(list);
		this.page = page;
	}

	public Page getPage() {
		return page;
	}
}
