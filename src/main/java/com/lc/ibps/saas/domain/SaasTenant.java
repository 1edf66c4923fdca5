/*
 * Writes tenant records and drives their lifecycle. Registration inserts a WAIT tenant together
 * with its admin user. Approval to PASSED creates the tenant's database and one space row per
 * configured provider. Deletion removes the tenant along with its dependent rows. Database names
 * come from TenantContext.getSchema, so changing the prefix property changes which database is
 * created or dropped.
 */
package com.lc.ibps.saas.domain;

import com.google.common.hash.Hashing;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.persistence.entity.SaasTenantUserPo;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SaasTenant extends JdbcSupport {

	/** 审核通过时为之创建租户空间的服务 */
	@Value("${app.saas.providers}")
	private String[] providerIds;

	/** 无ID时新增（默认待审核、启用），否则更新名称、上级和状态 */
	public void save(SaasTenantPo po) {
		// An existing id means update. The approval status is not touched here; that is left to
		// doApprove.
		if (StringUtil.isNotBlank(po.getId())) {
			jdbcTemplate.update("UPDATE SAAS_TENANT SET NAME_ = ?, PARENT_ID_ = ?, STATUS_ = ? WHERE ID_ = ?", po.getName(), po.getParentId(), po.getStatus(), po.getId());
			return;
		}
		// The generated id is written back onto po, so register can reuse it for the admin user
		// row.
		po.setId(newId());
		jdbcTemplate.update("INSERT INTO SAAS_TENANT (ID_, PARENT_ID_, NAME_, APPROVE_STATUS_, STATUS_) VALUES (?, ?, ?, ?, ?)", po.getId(), po.getParentId(), po.getName(),
				StringUtil.defaultIfBlank(po.getApproveStatus(), TenantApproveStatus.WAIT.getValue()), StringUtil.defaultIfBlank(po.getStatus(), "enabled"));
	}

	/** 注册为待审核租户并保存其管理员，密码存 SHA-256 */
	@Transactional
	public void register(SaasTenantPo po) {
		// Forcing WAIT before save overrides any client-supplied approval status.
		po.setApproveStatus(TenantApproveStatus.WAIT.getValue());
		save(po);
		SaasTenantUserPo user = po.getAdminUser();
		// adminUser must be set. Both inserts share one transaction, so a failed user insert rolls
		// back the tenant row. The password is stored as the lowercase hex SHA-256 of its UTF-8
		// bytes.
		jdbcTemplate.update("INSERT INTO SAAS_TENANT_USER (ID_, TENANT_ID_, ACCOUNT_, NAME_, PHONE_, PASSWORD_) VALUES (?, ?, ?, ?, ?, ?)", newId(), po.getId(), user.getAccount(),
				user.getName(), user.getPhone(), Hashing.sha256().hashString(user.getPassword(), StandardCharsets.UTF_8).toString());
	}

	/** 设置审核状态，通过时创建租户空间 */
	public void doApprove(SaasTenantPo po) {
		int updated = jdbcTemplate.update("UPDATE SAAS_TENANT SET APPROVE_STATUS_ = ? WHERE ID_ = ?", po.getApproveStatus(), po.getId());
		// Stops when no tenant row matched or the status is not PASSED; for example, REFUSED only
		// records the status.
		if (updated == 0 || !TenantApproveStatus.PASSED.getValue().equals(po.getApproveStatus())) {
			return;
		}
		// IF NOT EXISTS here and INSERT IGNORE below let a tenant be approved again without
		// failing.
		jdbcTemplate.execute("CREATE DATABASE IF NOT EXISTS `" + TenantContext.getSchema(po.getId()) + "`");
		for (String providerId : providerIds) {
			jdbcTemplate.update("INSERT IGNORE INTO SAAS_TENANT_SPACE (TENANT_ID_, PROVIDER_ID_) VALUES (?, ?)", po.getId(), providerId);
		}
	}

	public void doApproveBatch(String approveStatus, String[] ids) {
		// valueOf rejects unknown names with IllegalArgumentException, and a null name with
		// NullPointerException, before any tenant is touched.
		String status = TenantApproveStatus.valueOf(approveStatus).getValue();
		for (String id : ids) {
			SaasTenantPo po = new SaasTenantPo();
			po.setId(id);
			po.setApproveStatus(status);
			// Each id is approved separately, so an unknown id is skipped without error.
			doApprove(po);
		}
	}

	/** 删除租户及其空间、用户和数据源授权，dropSchema 时删除已找到租户的库 */
	public void deleteByIds(boolean dropSchema, String[] ids) {
		for (String id : ids) {
			// Dependent rows are deleted whether or not the tenant row existed.
			boolean found = jdbcTemplate.update("DELETE FROM SAAS_TENANT WHERE ID_ = ?", id) > 0;
			for (String table : new String[] { "SAAS_TENANT_SPACE", "SAAS_TENANT_USER", "SAAS_TENANT_DATASOURCE" }) {
				jdbcTemplate.update("DELETE FROM " + table + " WHERE TENANT_ID_ = ?", id);
			}
			// The database is dropped only for ids that had a tenant row; for example, an unknown
			// id with dropSchema true drops nothing.
			if (found && dropSchema) {
				jdbcTemplate.execute("DROP DATABASE IF EXISTS `" + TenantContext.getSchema(id) + "`");
			}
		}
	}
}
