/*
 * Request to relate a source tenant's resources to a set of target tenants.
 */
package com.lc.ibps.org.party.persistence.vo;

import java.util.List;

import lombok.Data;

@Data
public class TenantResourceRelationVo {
	private String sourceTenantId;
	private List<String> resourceIds;
	private List<String> targetTenantIds;
}
