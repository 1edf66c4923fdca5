/*
 * Query for a tenant's granted datasources, optionally narrowed to one alias.
 */
package com.lc.ibps.saas.persistence.vo;

import lombok.Data;

@Data
public class GetDatasourceVo {
	private String tenantId;
	private String dsAlias;
}
