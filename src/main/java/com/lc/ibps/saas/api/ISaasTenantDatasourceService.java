/*
 * REST contract under /saas/tenant/datasource for listing, filtering, reading and saving tenant
 * datasource grants; each reply is wrapped in an APIResult.
 */
package com.lc.ibps.saas.api;

import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.persistence.vo.GetDatasourceVo;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/saas/tenant/datasource")
public interface ISaasTenantDatasourceService {

	@GetMapping("/enabled")
	APIResult<Boolean> enabled();

	@PostMapping("/find")
	APIResult<List<SaasTenantDatasourcePo>> find(APIRequest request);

	/**
	 * Takes a tenant id and an optional datasource alias.
	 */
	@PostMapping("/findDatasource")
	APIResult<List<SaasTenantDatasourcePo>> findDatasource(GetDatasourceVo getDatasourceVo);

	@GetMapping("/get")
	APIResult<SaasTenantDatasourcePo> get(String id);

	@PostMapping("/save")
	APIResult<Void> save(SaasTenantDatasourcePo saasTenantDatasourcePo);

	/**
	 * Accepts several grants in one call.
	 */
	@PostMapping("/saveList")
	APIResult<Void> saveList(List<SaasTenantDatasourcePo> saasTenantDatasourcePos);
}
