/*
 * Tenant user row. register stores a hash of password rather than the value itself.
 */
package com.lc.ibps.saas.persistence.entity;

import lombok.Data;

@Data
public class SaasTenantUserPo {
	private String id;
	private String tenantId;
	private String account;
	private String name;
	private String phone;
	private String password;
}
