/*
 * REST contract under /saas/tenant covering tenant queries and lookups, registration, approval,
 * removal, and relating users or resources across tenants. Every reply is wrapped in an APIResult.
 */
package com.lc.ibps.saas.api;

import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.org.party.persistence.vo.TenantUserRelationVo;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/saas/tenant")
public interface ISaasTenantService {

	@PostMapping("/query")
	APIResult<APIPageList<SaasTenantPo>> query(APIRequest request);

	@PostMapping("/queryTenant")
	APIResult<APIPageList<SaasTenantPo>> queryTenant(APIRequest request);

	@PostMapping("/findTenant")
	APIResult<List<SaasTenantPo>> findTenant(APIRequest request);

	@PostMapping("/queryWait")
	APIResult<APIPageList<SaasTenantPo>> queryWait(APIRequest request);

	@GetMapping("/get")
	APIResult<SaasTenantPo> get(String id);

	@GetMapping("/enabled")
	APIResult<Boolean> enabled(String id);

	@GetMapping("/created")
	APIResult<Boolean> created(String id, String providerId);

	@GetMapping("/findAllPassed")
	APIResult<List<SaasTenantPo>> findAllPassed();

	/**
	 * The body names a source tenant, its accounts and the target tenant ids.
	 */
	@PostMapping("/saveUserRelation")
	APIResult<Void> saveUserRelation(TenantUserRelationVo tenantUserRelationVo);

	/**
	 * The body names a source tenant, its resource ids and the target tenant ids.
	 */
	@PostMapping("/saveResourceRelation")
	APIResult<Void> saveResourceRelation(TenantResourceRelationVo tenantResourceRelationVo);

	@PostMapping("/save")
	APIResult<Void> save(SaasTenantPo saasTenantPo);

	@PostMapping("/register")
	APIResult<Void> register(SaasTenantPo saasTenantPo);

	@PostMapping("/approve")
	APIResult<Void> approve(SaasTenantPo saasTenantPo);

	@PostMapping("/approveBatch")
	APIResult<Void> approveBatch(String approveStatus, String[] ids);

	@PostMapping("/remove")
	APIResult<Void> remove(boolean dropSchema, String[] ids);

	@GetMapping("/findAllCreated")
	APIResult<List<SaasTenantPo>> findAllCreated(String[] providerIds);
}
