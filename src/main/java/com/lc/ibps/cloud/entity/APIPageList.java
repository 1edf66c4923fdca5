/*
 * Response wrapper pairing one page of rows with its paging data.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.page.Page;

import java.util.List;

import lombok.Data;

@Data
public class APIPageList<T> {
	private List<T> dataResult;
	private Page pageResult;
}
