/*
 * Resolves tenant user ids to names with one IN query.
 */
package com.lc.ibps.saas.repository;

import com.lc.ibps.base.db.JdbcSupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.stereotype.Repository;

@Repository
public class SaasTenantUserRepository extends JdbcSupport {

	/** 用户ID到用户名 */
	public Map<String, String> findNameMapByUserIds(String[] userIds) {
		Map<String, String> nameMap = new HashMap<>();
		// Ids with no row are absent from the map, and a null array fails in Arrays.asList before
		// any query runs.
		namedJdbcTemplate.query("SELECT ID_, NAME_ FROM SAAS_TENANT_USER WHERE ID_ IN (:ids)", Map.of("ids", Arrays.asList(userIds)),
				(RowCallbackHandler) rs -> nameMap.put(rs.getString(1), rs.getString(2)));
		return nameMap;
	}
}
