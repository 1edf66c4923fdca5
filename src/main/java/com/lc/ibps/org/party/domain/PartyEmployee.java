/*
 * Copies employee records into other tenants by inserting one PARTY_EMPLOYEE row for each target
 * tenant and employee pair.
 */
package com.lc.ibps.org.party.domain;

import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.org.party.persistence.vo.PartyEmployeeVo;
import com.lc.ibps.org.party.persistence.vo.TenantUserRelationVo;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class PartyEmployee extends JdbcSupport {

	/** 把员工加入每个目标租户，已有的不重复加入 */
	public void saveUserRelation(TenantUserRelationVo tenantUserRelationVo, List<PartyEmployeeVo> employees) {
		for (String targetTenantId : tenantUserRelationVo.getTargetTenantIds()) {
			for (PartyEmployeeVo employee : employees) {
				// INSERT IGNORE skips rows that collide with an existing unique key, so reruns do
				// not fail. Each copy gets a fresh id; for example, 2 targets and 3 employees
				// issue 6 inserts.
				jdbcTemplate.update("INSERT IGNORE INTO PARTY_EMPLOYEE (ID_, TENANT_ID_, ACCOUNT_, NAME_) VALUES (?, ?, ?, ?)",
						newId(), targetTenantId, employee.getAccount(), employee.getName());
			}
		}
	}
}
