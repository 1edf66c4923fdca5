/*
 * Tenant record. On insert, status defaults to enabled, and approveStatus holds a
 * TenantApproveStatus name.
 */
package com.lc.ibps.saas.persistence.entity;

import lombok.Data;

@Data
public class SaasTenantPo {
	private String id;
	private String parentId;
	private String name;
	private String approveStatus;
	private String status;
	/** 注册验证码，不存储 */
	private String validCode;
	/** 注册的管理员，不存储 */
	private SaasTenantUserPo adminUser;
}
