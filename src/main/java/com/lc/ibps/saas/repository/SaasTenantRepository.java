/*
 * Reads tenants from SAAS_TENANT through one shared column list, and checks SAAS_TENANT_SPACE,
 * whose rows pair a tenant id with a provider id, to tell which tenants have spaces. Most lookups
 * go through the JdbcSupport helpers with positional parameters; findAllCreated uses the named
 * template so a whole provider list binds to one IN clause.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantRepository extends JdbcSupport {

	/**
	 * Column aliases match SaasTenantPo property names, which BeanPropertyRowMapper in
	 * findAllCreated relies on to fill the beans.
	 */
	private static final String SELECT = "SELECT ID_ id, PARENT_ID_ parentId, NAME_ name, APPROVE_STATUS_ approveStatus, STATUS_ status FROM SAAS_TENANT";
	/**
	 * The parenthesis is left open: callers append an optional WHERE on the space table and then
	 * the closing parenthesis, and the leading space lets it follow AND or WHERE.
	 */
	private static final String IN_SPACE = " ID_ IN (SELECT TENANT_ID_ FROM SAAS_TENANT_SPACE";

	public List<SaasTenantPo> query(QueryFilter queryFilter) {
		return query(queryFilter, SaasTenantPo.class, SELECT);
	}

	public SaasTenantPo get(String id) {
		return one(SaasTenantPo.class, SELECT + " WHERE ID_ = ?", id);
	}

	public boolean isEnabled(String id) {
		return exists("FROM SAAS_TENANT WHERE ID_ = ? AND STATUS_ = 'enabled'", id);
	}

	public boolean isCreated(String id, String providerId) {
		return exists("FROM SAAS_TENANT_SPACE WHERE TENANT_ID_ = ? AND PROVIDER_ID_ = ?", id, providerId);
	}

	/** 直接子租户，created 非空时只取已创建空间的 */
	public List<SaasTenantPo> findChildrens(String parentId, String created) {
		// Only whether created is null matters; any non-null value keeps children with a space row
		// for any provider, giving "... WHERE PARENT_ID_ = ? AND ID_ IN (SELECT TENANT_ID_ FROM
		// SAAS_TENANT_SPACE)".
		return list(SaasTenantPo.class, SELECT + " WHERE PARENT_ID_ = ?" + (created == null ? "" : " AND" + IN_SPACE + ")"), parentId);
	}

	public List<SaasTenantPo> findAllPassedNew(String providerId) {
		// Parameters bind in placeholder order: the PASSED value, then the provider id.
		return list(SaasTenantPo.class, SELECT + " WHERE APPROVE_STATUS_ = ? AND" + IN_SPACE + " WHERE PROVIDER_ID_ = ?)",
				TenantApproveStatus.PASSED.getValue(), providerId);
	}

	public List<SaasTenantPo> findAllCreated(List<String> providerIds) {
		// Map.of rejects a null list before the query runs.
		return namedJdbcTemplate.query(SELECT + " WHERE" + IN_SPACE + " WHERE PROVIDER_ID_ IN (:providerIds))",
				Map.of("providerIds", providerIds), new BeanPropertyRowMapper<>(SaasTenantPo.class));
	}
}
