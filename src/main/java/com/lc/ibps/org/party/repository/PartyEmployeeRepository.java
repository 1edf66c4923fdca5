/*
 * Loads a tenant's employees for a list of accounts, optionally locking the matched rows.
 */
package com.lc.ibps.org.party.repository;

import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.org.party.persistence.vo.PartyEmployeeVo;

import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class PartyEmployeeRepository extends JdbcSupport {

	/**
	 * This flag is per thread, so every setForUpdate must be paired with removeForUpdate.
	 * Otherwise later queries on the same pooled thread keep locking.
	 */
	private static final ThreadLocal<Boolean> FOR_UPDATE = new ThreadLocal<>();

	/** 之后的查询加行锁 */
	public void setForUpdate() {
		FOR_UPDATE.set(true);
	}

	public void removeForUpdate() {
		FOR_UPDATE.remove();
	}

	public List<PartyEmployeeVo> loadEmployees(String tenantId, List<String> accounts) {
		// The named template expands :accounts to one placeholder per element. Map.of rejects
		// nulls, so a null tenantId or accounts throws NullPointerException.
		String sql = "SELECT ID_ id, TENANT_ID_ tenantId, ACCOUNT_ account, NAME_ name FROM PARTY_EMPLOYEE WHERE TENANT_ID_ = :tenantId AND ACCOUNT_ IN (:accounts)";
		return namedJdbcTemplate.query(Boolean.TRUE.equals(FOR_UPDATE.get()) ? sql + " FOR UPDATE" : sql,
				Map.of("tenantId", tenantId, "accounts", accounts), new BeanPropertyRowMapper<>(PartyEmployeeVo.class));
	}
}
