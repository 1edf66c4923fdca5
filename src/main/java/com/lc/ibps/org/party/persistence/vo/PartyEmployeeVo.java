/*
 * Employee row, filled from PARTY_EMPLOYEE through column aliases that match these fields.
 */
package com.lc.ibps.org.party.persistence.vo;

import lombok.Data;

@Data
public class PartyEmployeeVo {
	private String id;
	private String tenantId;
	private String account;
	private String name;
}
