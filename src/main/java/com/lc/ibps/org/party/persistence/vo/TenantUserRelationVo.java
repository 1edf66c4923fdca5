/*
 * Request naming a source tenant's accounts to add to each target tenant.
 */
package com.lc.ibps.org.party.persistence.vo;

import java.util.List;

import lombok.Data;

@Data
public class TenantUserRelationVo {
	private String sourceTenantId;
	private List<String> accounts;
	private List<String> targetTenantIds;
}
