/*
 * Lookup of every datasource's grant entry for one tenant.
 */
package com.lc.ibps.saas;

import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

import java.util.List;

public interface ITenantDatasource {

	/** 系统每个数据源对该租户的授权项，默认未授权 */
	List<SaasTenantDatasourcePo> findAuthDatasources(String tenantId);
}
