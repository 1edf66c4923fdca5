/*
 * Overlays stored grants onto the full list in place, matching items by alias. A stored grant
 * whose alias is absent from the full list is not added.
 */
package com.lc.ibps.saas;

import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

import java.util.List;

public class DataSourceTransfer {

	/** 用已存储的授权替换全部授权项中同别名的项 */
	public static void merge(List<SaasTenantDatasourcePo> allList, List<SaasTenantDatasourcePo> list) {
		for (SaasTenantDatasourcePo po : list) {
			allList.replaceAll(item -> item.getDsAlias().equals(po.getDsAlias()) ? po : item);
		}
	}
}
