/*
 * One tenant's grant on a datasource alias. The repository's SELECT does not fill the two name
 * fields.
 */
package com.lc.ibps.saas.persistence.entity;

import lombok.Data;

@Data
public class SaasTenantDatasourcePo {
	private String id;
	private String tenantId;
	private String dsAlias;
	/** 是否授权 Y/N */
	private String auth;
	private String createBy;
	private String createByName;
	private String updateBy;
	private String updateByName;
}
