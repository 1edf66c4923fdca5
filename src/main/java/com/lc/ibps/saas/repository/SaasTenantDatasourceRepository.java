/*
 * Reads tenant datasource grants: filtered, paged queries through JdbcSupport.query, a single
 * grant by id, and a tenant's granted entries.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.persistence.vo.GetDatasourceVo;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantDatasourceRepository extends JdbcSupport {

	/**
	 * Column aliases match the SaasTenantDatasourcePo properties for BeanPropertyRowMapper. The
	 * statement has no WHERE clause, so query and the methods below can append one.
	 */
	private static final String SELECT = "SELECT ID_ id, TENANT_ID_ tenantId, DS_ALIAS_ dsAlias, AUTH_ auth, CREATE_BY_ createBy, UPDATE_BY_ updateBy FROM SAAS_TENANT_DATASOURCE";

	public List<SaasTenantDatasourcePo> query(QueryFilter queryFilter) {
		return query(queryFilter, SaasTenantDatasourcePo.class, SELECT);
	}

	public SaasTenantDatasourcePo get(String id) {
		// Returns null when no row has the id.
		return one(SaasTenantDatasourcePo.class, SELECT + " WHERE ID_ = ?", id);
	}

	/** 租户已授权的数据源，指定别名时只取该别名 */
	public List<SaasTenantDatasourcePo> findDatasource(GetDatasourceVo vo) {
		// Only rows whose AUTH_ is exactly Y count as granted, so rows with N or null are left
		// out.
		String sql = SELECT + " WHERE TENANT_ID_ = ? AND AUTH_ = 'Y'";
		// Blank covers null, empty and whitespace; for example, alias " " returns every granted
		// alias.
		if (StringUtil.isBlank(vo.getDsAlias())) {
			return list(SaasTenantDatasourcePo.class, sql, vo.getTenantId());
		}
		return list(SaasTenantDatasourcePo.class, sql + " AND DS_ALIAS_ = ?", vo.getTenantId(), vo.getDsAlias());
	}
}
