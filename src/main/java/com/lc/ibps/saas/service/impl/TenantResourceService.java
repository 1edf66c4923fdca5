/*
 * Copies resource grants from one tenant to others in three steps run in order: validate the
 * request, narrow the requested ids to those the source tenant holds, then insert each target and
 * resource pair. Validation comes first because the narrowing query binds the source id and the id
 * list through Map.of, which rejects nulls.
 */
package com.lc.ibps.saas.service.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.db.JdbcSupport;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationParamVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;

import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class TenantResourceService extends JdbcSupport {

	/**
	 * Checks run in this order and the first failure throws, so a blank source with an empty list
	 * reports only the source error.
	 */
	public void validateResourceRelation(TenantResourceRelationVo vo) {
		Assert.notBlank(vo.getSourceTenantId(), StateEnum.ERROR_PARAMETER_SOURCETENANTID_NOT_BLANK.getText(), StateEnum.ERROR_PARAMETER_SOURCETENANTID_NOT_BLANK.getCode());
		Assert.notEmpty(vo.getResourceIds(), StateEnum.ERROR_PARAMETER_RESOURCEIDS_NOT_BLANK.getText(), StateEnum.ERROR_PARAMETER_RESOURCEIDS_NOT_BLANK.getCode());
		Assert.notEmpty(vo.getTargetTenantIds(), StateEnum.ERROR_PARAMETER_TARGETTENANTIDS_NOT_BLANK.getText(), StateEnum.ERROR_PARAMETER_TARGETTENANTIDS_NOT_BLANK.getCode());
		if (vo.getTargetTenantIds().contains(vo.getSourceTenantId())) {
			throw new BaseException(StateEnum.ERROR_SAAS_SOURCE_TENANT_NO_NEED_TO_ASSOCIATE_TO_ITS_OWN_SPACE_AGAIN.getCode(), StateEnum.ERROR_SAAS_SOURCE_TENANT_NO_NEED_TO_ASSOCIATE_TO_ITS_OWN_SPACE_AGAIN.getText());
		}
	}

	/** 目标租户和源租户持有的那些资源 */
	public TenantResourceRelationParamVo transfeResourceRelation(TenantResourceRelationVo vo) {
		// Example: source M holds r1 and r2 and the request asks for r1 and r3, so the result
		// carries only r1 plus the unchanged target list.
		return new TenantResourceRelationParamVo(vo.getTargetTenantIds(), namedJdbcTemplate.queryForList(
				"SELECT RES_ID_ FROM SAAS_TENANT_RESOURCE WHERE TENANT_ID_ = :tenantId AND RES_ID_ IN (:resourceIds)",
				Map.of("tenantId", vo.getSourceTenantId(), "resourceIds", vo.getResourceIds()), String.class));
	}

	public void saveResourceRelation(TenantResourceRelationParamVo param) {
		for (String targetTenantId : param.getTargetTenantIds()) {
			for (String resourceId : param.getResourceIds()) {
				// One statement per pair, so 2 targets and 3 resources make 6 inserts; IGNORE lets
				// a repeated call leave existing rows as they are, which the tests check by
				// counting after a second call.
				jdbcTemplate.update("INSERT IGNORE INTO SAAS_TENANT_RESOURCE (TENANT_ID_, RES_ID_) VALUES (?, ?)", targetTenantId, resourceId);
			}
		}
	}
}
