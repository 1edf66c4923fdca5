/*
 * Pairs target tenant ids with resource ids; the object is built through the all-arguments
 * constructor.
 */
package com.lc.ibps.org.party.persistence.vo;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class TenantResourceRelationParamVo {
	private List<String> targetTenantIds;
	private List<String> resourceIds;
}
