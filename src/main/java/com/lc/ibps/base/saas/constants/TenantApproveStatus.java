/*
 * Tenant approval states. The stored value is the constant's name, such as PASSED.
 */
package com.lc.ibps.base.saas.constants;

public enum TenantApproveStatus {

	WAIT, PASSED, REFUSED;

	public String getValue() {
		return name();
	}
}
