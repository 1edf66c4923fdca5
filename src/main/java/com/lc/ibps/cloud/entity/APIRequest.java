/*
 * Request body with key-value parameters and an optional page.
 */
package com.lc.ibps.cloud.entity;

import com.lc.ibps.api.base.page.Page;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class APIRequest {

	private List<APIRequestParameter> parameters = new ArrayList<>();
	private Page requestPage;

	public String getParameterIgnoreCase(String key) {
		for (APIRequestParameter parameter : parameters) {
			// Keys compare case-insensitively and the first match wins; a parameter with a null
			// key never matches.
			if (key.equalsIgnoreCase(parameter.getKey())) {
				return parameter.getValue();
			}
		}
		return null;
	}
}
