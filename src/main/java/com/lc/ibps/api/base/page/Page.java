/*
 * Mutable paging state: a 1-based page number, a page size, and a total row count that is filled
 * in after counting.
 */
package com.lc.ibps.api.base.page;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Page {
	private int pageNo;
	private int pageSize;
	private int totalCount;
}
