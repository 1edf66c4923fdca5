/*
 * Fills in creator and updater display names on tenant datasource records, changing the records in
 * place. It gathers the distinct non-blank createBy and updateBy ids and resolves them in one
 * batch lookup through a repository bean taken from the application context. It then writes each
 * name back, falling back to the raw id when no name is found.
 */
package com.lc.ibps.saas.builder;

import com.google.common.collect.Sets;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.repository.SaasTenantUserRepository;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据源VO构建，填充创建人和更新人名字
 *
 */
public class DataSourceBuilder {
	
	
	/**
	 * 为VO集合填充创建人和更新人名字
	 * 
	 * @param allList
	 *            SaasTenantDatasourcePo列表
	 */
	public static void build(List<SaasTenantDatasourcePo> allList) {
		if (BeanUtils.isEmpty(allList)) {
			return;
		}
		// A set means an id that appears as both creator and updater, or on several records, is
		// looked up only once.
		Set<String> userIds = Sets.newHashSet();
		for (SaasTenantDatasourcePo dataSourceVo : allList) {
			if (StringUtil.isNotBlank(dataSourceVo.getCreateBy())) {
				userIds.add(dataSourceVo.getCreateBy());
			}
			if (StringUtil.isNotBlank(dataSourceVo.getUpdateBy())) {
				userIds.add(dataSourceVo.getUpdateBy());
			}

		}
		// 查询创建人名字
		if (BeanUtils.isEmpty(userIds)) {
			return;
		}
		SaasTenantUserRepository saasTenantUserRepository = AppUtil.getBean(SaasTenantUserRepository.class);
		Map<String, String> nameMap = saasTenantUserRepository
				.findNameMapByUserIds(userIds.toArray(new String[]{}));
		for (SaasTenantDatasourcePo dataSourceVo : allList) {
			// 先设置创建ID和创建人名字为一样，如果能获取到实际名字，则替换
			if (StringUtil.isNotBlank(dataSourceVo.getCreateBy())) {
				// getOrDefault keeps the id itself as the name when the lookup has no entry for
				// it. For example, id u1 missing from nameMap gives createByName u1.
				dataSourceVo.setCreateByName(nameMap.getOrDefault(dataSourceVo.getCreateBy(), dataSourceVo.getCreateBy()));
			}
			if (StringUtil.isNotBlank(dataSourceVo.getUpdateBy())) {
				dataSourceVo.setUpdateByName(nameMap.getOrDefault(dataSourceVo.getUpdateBy(), dataSourceVo.getUpdateBy()));
			}

		}
	}
	
	
}
