/*
 * Copies the injected StringRedisTemplate into a static field so static code can reach Redis. The
 * field stays null until Spring creates this bean.
 */
package com.lc.ibps.cloud.redis.utils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class RedisUtil {

	public static StringRedisTemplate redisTemplateString;

	@Autowired
	public void setRedisTemplateString(StringRedisTemplate stringRedisTemplate) {
		redisTemplateString = stringRedisTemplate;
	}
}
