/*
 * Lists every configured data source as a tenant authorization row.
 */
package com.lc.ibps.saas.service.impl;

import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.saas.ITenantDatasource;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class TenantDatasourceService extends JdbcSupport implements ITenantDatasource {

	@Override
	public List<SaasTenantDatasourcePo> findAuthDatasources(String tenantId) {
		// The tenant id is only echoed back as a bound column and auth is the literal 'N', so no
		// stored authorization is read.
		return list(SaasTenantDatasourcePo.class, "SELECT ALIAS_ dsAlias, ? tenantId, 'N' auth FROM DATA_SOURCE ORDER BY ALIAS_", tenantId);
	}
}
