/*
 * Builds Redis keys namespaced by the application name; for example, application saas with type
 * code and key x gives saas:code:x.
 */
package com.lc.ibps.cloud.redis.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AppConfig {

	@Value("${spring.application.name}")
	private String applicationName;

	public String getRedisKey(String type, String key) {
		return applicationName + ":" + type + ":" + key;
	}
}
