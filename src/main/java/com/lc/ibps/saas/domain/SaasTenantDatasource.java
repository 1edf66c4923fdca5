/*
 * Upserts tenant datasource grants and records the current thread's user as creator and updater.
 */
package com.lc.ibps.saas.domain;

import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SaasTenantDatasource extends JdbcSupport {

	/** 按租户和数据源别名新增或更新授权 */
	public void save(SaasTenantDatasourcePo po) {
		String userId = ContextUtil.getCurrentUserId();
		// On a key collision the existing row keeps its id and creator, and only AUTH_ and
		// UPDATE_BY_ change.
		jdbcTemplate.update("INSERT INTO SAAS_TENANT_DATASOURCE (ID_, TENANT_ID_, DS_ALIAS_, AUTH_, CREATE_BY_, UPDATE_BY_) VALUES (?, ?, ?, ?, ?, ?)"
				+ " ON DUPLICATE KEY UPDATE AUTH_ = VALUES(AUTH_), UPDATE_BY_ = VALUES(UPDATE_BY_)",
				newId(), po.getTenantId(), po.getDsAlias(), po.getAuth(), userId, userId);
	}

	public void saveList(List<SaasTenantDatasourcePo> pos) {
		// Items are saved in list order, each as its own statement.
		pos.forEach(this::save);
	}
}
