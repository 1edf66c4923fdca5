/*
 * One request key-value pair. Query filters read keys of the form Q^field^type.
 */
package com.lc.ibps.cloud.entity;

import lombok.Data;

@Data
public class APIRequestParameter {
	private String key;
	private String value;
}
