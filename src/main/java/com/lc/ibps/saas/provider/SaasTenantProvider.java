/*
 * Exposes tenant management as a service: listing, reading, registering, approving, saving and
 * deleting tenants, and linking users and resources from one tenant to others. Reads go through
 * SaasTenantRepository. Writes are handed to the SaasTenant and PartyEmployee domain beans or to
 * TenantResourceService. Every endpoint builds an APIResult, fills data and a localized message on
 * success, and turns any exception into an ERROR_TENANT result instead of throwing. Lookups by id
 * switch to the default data source with tenant filtering ignored, then restore the caller's
 * tenant data source and scope in a finally block.
 */
package com.lc.ibps.saas.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.encrypt.EncryptUtil;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.framework.utils.PageUtil;
import com.lc.ibps.base.saas.constants.TenantApproveStatus;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.entity.APIPageList;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIRequestParameter;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.cloud.redis.config.AppConfig;
import com.lc.ibps.cloud.redis.utils.RedisUtil;
import com.lc.ibps.cloud.utils.QueryFilterUtil;
import com.lc.ibps.cloud.utils.RequestUtil;
import com.lc.ibps.org.party.domain.PartyEmployee;
import com.lc.ibps.org.party.persistence.vo.PartyEmployeeVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationParamVo;
import com.lc.ibps.org.party.persistence.vo.TenantResourceRelationVo;
import com.lc.ibps.org.party.persistence.vo.TenantUserRelationVo;
import com.lc.ibps.org.party.repository.PartyEmployeeRepository;
import com.lc.ibps.saas.api.ISaasTenantService;
import com.lc.ibps.saas.domain.SaasTenant;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.service.impl.TenantResourceService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestParam;

@Api(tags ="租户管理", value = "租户管理")
@Service
public class SaasTenantProvider extends GenericProvider implements ISaasTenantService {

	/**
	 * Supplies the Redis key used to look up the registration verification code in register.
	 */
	private AppConfig appConfig;
	private SaasTenantRepository saasTenantRepository;
	/**
	 * Domain bean that carries out tenant saves, registration, approval and deletion; the
	 * repository field above is used only for reads.
	 */
	private SaasTenant saasTenant;
	private PartyEmployeeRepository partyEmployeeRepository;
	/**
	 * Domain bean that writes user relations once saveUserRelation has loaded the source employees
	 * through the repository.
	 */
	private PartyEmployee partyEmployee;
	private TenantResourceService tenantResourceService;

	@Autowired
	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	@Autowired
	public void setSaasTenantRepository(SaasTenantRepository saasTenantRepository) {
		this.saasTenantRepository = saasTenantRepository;
	}

	@Autowired
	public void setSaasTenant(SaasTenant saasTenant) {
		this.saasTenant = saasTenant;
	}

	@Autowired
	public void setPartyEmployeeRepository(PartyEmployeeRepository partyEmployeeRepository) {
		this.partyEmployeeRepository = partyEmployeeRepository;
	}

	@Autowired
	public void setPartyEmployee(PartyEmployee partyEmployee) {
		this.partyEmployee = partyEmployee;
	}

	@Autowired
	public void setTenantResourceService(TenantResourceService tenantResourceService) {
		this.tenantResourceService = tenantResourceService;
	}

	@ApiOperation(value = "查询租户列表", notes = "查询租户列表")
	@Override
	public APIResult<APIPageList<SaasTenantPo>> query(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		// Callers that are neither portal users nor tenant admins get a result with no data but
		// still receive the success message.
		APIResult<APIPageList<SaasTenantPo>> result = new APIResult<APIPageList<SaasTenantPo>>();
		try {
			if (TenantContext.isPortalUser()) {
				QueryFilter queryFilter = getQueryFilter(request);
				// Portal users see only tenants whose approval status equals PASSED; pending and
				// refused tenants are listed by queryWait instead.
				queryFilter.addFilterWithRealValue("APPROVE_STATUS_", TenantApproveStatus.PASSED.getValue(), TenantApproveStatus.PASSED.getValue(), QueryOP.EQUAL);
				List<SaasTenantPo> list = saasTenantRepository.query(queryFilter);
				APIPageList<SaasTenantPo> pageList = getAPIPageList(list);
				result.setData(pageList);
			} else if(TenantContext.isTenantAdmin()){
				// Tenant admins do not query the table directly; they get their own tenants plus
				// each one's children, so search and paging below happen in memory.
				List<SaasTenantPo> list = findCurrentTenants(null);
				//查询
				List<APIRequestParameter> parameters = request.getParameters();
				for(APIRequestParameter search: parameters){
					// Parameter keys are split on '^' and the second segment is the column name,
					// e.g. "Q^NAME_^SL" yields "NAME_". A key without '^' throws an index
					// exception, which the catch turns into an error result.
					String searchKey = search.getKey().split("\\^")[1];
					String value = search.getValue();
					if("NAME_".equals(searchKey)){
						// Only NAME_ is honoured, as a case-sensitive substring match on the
						// tenant name; all other search keys are ignored for tenant admins.
						list = list.stream().filter(t->t.getName().contains(value)).collect(Collectors.toList());
					}
				}
				Page page = QueryFilterUtil.getQueryFilterPage(request.getRequestPage());
				// Paging is applied to the filtered in-memory list, with its size passed as the
				// total count.
				List<SaasTenantPo> resultList = PageUtil.buildList(list, page.getPageNo(), page.getPageSize(), list.size());
				APIPageList<SaasTenantPo> pageList = getAPIPageList(resultList);
				result.setData(pageList);
			}
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.query"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	/**********************************************
	 * 租户中心-查询当前租户和子租户（分页）（租户接口）
	 **********************************************/
	@ApiOperation(value = "查询租户列表", notes = "查询租户列表")
	@Override
	public APIResult<APIPageList<SaasTenantPo>> queryTenant(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<SaasTenantPo>> result = new APIResult<APIPageList<SaasTenantPo>>();
		try {
			// Same as the tenant-admin branch of query, but without name filtering; any other
			// caller gets no data.
			if (TenantContext.isTenantAdmin()) {
				List<SaasTenantPo> list = findCurrentTenants(null);
				Page page = QueryFilterUtil.getQueryFilterPage(request.getRequestPage());
				List<SaasTenantPo> resultList = PageUtil.buildList(list, page.getPageNo(), page.getPageSize(), list.size());
				APIPageList<SaasTenantPo> pageList = getAPIPageList(resultList);
				result.setData(pageList);
			}
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.queryTenant"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	/**********************************************
	 * 租户中心-查询租户列表（不分页）
	 **********************************************/
	@ApiOperation(value = "查询租户列表-不分页", notes = "查询租户列表-不分页")
	@Override
	public APIResult<List<SaasTenantPo>> findTenant(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<List<SaasTenantPo>> result = new APIResult<List<SaasTenantPo>>();
		try {
			if (TenantContext.isTenantAdmin()) {
				// The tenant named here is dropped from the returned list, so a caller choosing
				// link targets does not see the source tenant itself.
				String sourceTenantId = RequestUtil.getString(request, "sourceTenantId");
				// Passing "created" restricts the child lookup, whereas query and queryTenant pass
				// null.
				List<SaasTenantPo> list = findCurrentTenants("created");
				Iterator<SaasTenantPo> ite = list.iterator();
				while (ite.hasNext()){
					// Removing through the iterator avoids a ConcurrentModificationException. If
					// sourceTenantId is absent, equals never matches and the list is returned
					// whole.
					if (ite.next().getId().equals(sourceTenantId)) ite.remove();
				}
				result.setData(list);
			}
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.findTenant"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	/**
	 * Builds a flat list of the caller's tenants from TenantContext, each followed by its children
	 * from the repository. The created argument is passed straight to findChildrens as a filter.
	 * The result is empty when the context holds no tenants.
	 */
	private List<SaasTenantPo> findCurrentTenants(String created){
		List<SaasTenantPo> result = new ArrayList<>();
		Object tenants = TenantContext.getTenants();
		// The context holds the tenants as an untyped object, so it is serialized to JSON and read
		// back as a typed SaasTenantPo list.
		List<SaasTenantPo> curentTenants = JacksonUtil.getDTOList(JacksonUtil.toJsonString(tenants), SaasTenantPo.class);
		if (BeanUtils.isNotEmpty(curentTenants)) {
			for (SaasTenantPo po : curentTenants){
				// The platform tenant is skipped, and so are its children, because the child
				// lookup comes after this check.
				if (TenantContext.PLATFORM_TENANT_ID.equals(po.getId())) continue;
				result.add(po);
				List<SaasTenantPo> childrens = saasTenantRepository.findChildrens(po.getId(), created);
				if (BeanUtils.isNotEmpty(childrens)) result.addAll(childrens);
			}
		}
		return result;
	}

	@ApiOperation(value = "查询待审核租户列表", notes = "查询待审核租户列表")
	@Override
	public APIResult<APIPageList<SaasTenantPo>> queryWait(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<APIPageList<SaasTenantPo>> result = new APIResult<APIPageList<SaasTenantPo>>();
		try {
			// Only a super user acting as a portal user gets data and a message; everyone else
			// gets an empty result.
			if (TenantContext.isPortalUser() && ContextUtil.isSuper()) {
				QueryFilter queryFilter = getQueryFilter(request);
				// NOTIN on PASSED returns every tenant not yet approved, including ones refused.
				queryFilter.addFilterWithRealValue("APPROVE_STATUS_", TenantApproveStatus.PASSED.getValue(), TenantApproveStatus.PASSED.getValue(), QueryOP.NOTIN);
				List<SaasTenantPo> list = saasTenantRepository.query(queryFilter);
				APIPageList<SaasTenantPo> pageList = getAPIPageList(list);
				result.setData(pageList);
				result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.queryWait"));
			}
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "获取租户信息", notes = "获取租户信息")
	@Override
	public APIResult<SaasTenantPo> get(
			@ApiParam(name = "id", value = "id", required = true) @RequestParam(required = true) String id) {
		APIResult<SaasTenantPo> result = new APIResult<SaasTenantPo>();
		try {
			// Tenant filtering is switched off and the default data source is selected, so the
			// tenant record is read from there rather than from the caller's tenant source.
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			SaasTenantPo po = saasTenantRepository.get(id);
			result.setData(po);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.get"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			// 设置数据源
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			// The finally block first points the data source back at the current tenant's alias,
			// then clears the ignore flag. This keeps the thread's later work in tenant scope even
			// when the read fails.
			TenantContext.clearIgnore();
		}
		return result;
	}

	@ApiOperation(value = "判断租户是否启用", notes = "判断租户是否启用")
	@Override
	public APIResult<Boolean> enabled(
			@ApiParam(name = "id", value = "id", required = true) @RequestParam(required = true) String id) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			// Same ignore, default-source and restore pattern as get, returning the repository's
			// enabled flag for the id.
			result.setData(saasTenantRepository.isEnabled(id));
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.enabled"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			// 设置数据源
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
		return result;
	}

	@ApiOperation(value = "判断租户空间是否创建", notes = "判断租户空间是否创建")
	@Override
	public APIResult<Boolean> created(@ApiParam(name = "id", value = "id", required = true) @RequestParam(required = true) String id,
			@ApiParam(name = "providerId", value = "providerId", required = true) @RequestParam(name="providerId", required = true) String providerId) {
		APIResult<Boolean> result = new APIResult<Boolean>();
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			// Checks whether the tenant's space exists for the given provider id, under the same
			// default-source and restore pattern as get.
			result.setData(saasTenantRepository.isCreated(id, providerId));
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.created"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			// 设置数据源
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
		return result;
	}

	@ApiOperation(value = "获取所有审核通过且创建空间的企业信息", notes = "获取所有审核通过且创建空间的企业信息")
	@Override
	public APIResult<List<SaasTenantPo>> findAllPassed() {
		APIResult<List<SaasTenantPo>> result = new APIResult<List<SaasTenantPo>>();
		try {
			// Unlike get, this finally block only clears the ignore flag.
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			// The provider id comes from the app.oauth2server.id property and falls back to
			// "ibps-oauthserver-provider" when the property is unset.
			String oauthProviderId = AppUtil.getProperty("app.oauth2server.id", "ibps-oauthserver-provider");
			List<SaasTenantPo> pos = saasTenantRepository.findAllPassedNew(oauthProviderId);
			result.setData(pos);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.findAllPassed"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			TenantContext.clearIgnore();
		}
		return result;
	}

	@ApiOperation(value = "保存企业用户关联", notes = "保存企业用户关联", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> saveUserRelation(
			@ApiParam(name = "tenantUserRelationVo", value = "租户用户关联对象", required = true) @RequestBody(required = true) TenantUserRelationVo tenantUserRelationVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Validation runs before any data access, so bad input never reaches the locking read
			// below.
			validateUserRelationParameter(tenantUserRelationVo);
			String sourceTenantId = tenantUserRelationVo.getSourceTenantId();
			List<String> accounts = tenantUserRelationVo.getAccounts();
			//租户数据加锁处理
			partyEmployeeRepository.setForUpdate();
			// Employees for the given accounts are loaded from the source tenant between
			// setForUpdate and removeForUpdate. Only this load is a locking read; the save that
			// follows is not.
			List<PartyEmployeeVo> employees = partyEmployeeRepository.loadEmployees(sourceTenantId, accounts);
			// The lock flag is cleared right after the load. If loadEmployees throws, this line is
			// skipped and the catch below does not clear it.
			partyEmployeeRepository.removeForUpdate();
			//租户数据保存处理
			partyEmployee.saveUserRelation(tenantUserRelationVo, employees);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.saveUserRelation"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	private void validateUserRelationParameter(TenantUserRelationVo tenantUserRelationVo){
		// Requires a non-blank source tenant id and non-empty account and target lists; each
		// failure raises its own StateEnum code.
		Assert.notBlank(tenantUserRelationVo.getSourceTenantId(), StateEnum.ERROR_PARAMETER_SOURCETENANTID_NOT_BLANK.getText(), StateEnum.ERROR_PARAMETER_SOURCETENANTID_NOT_BLANK.getCode());
		Assert.notEmpty(tenantUserRelationVo.getAccounts(), StateEnum.ERROR_PARAMETER_ACCOUNTS_NOT_BLANK.getText(), StateEnum.ERROR_PARAMETER_ACCOUNTS_NOT_BLANK.getCode());
		Assert.notEmpty(tenantUserRelationVo.getTargetTenantIds(), StateEnum.ERROR_PARAMETER_TARGETTENANTIDS_NOT_BLANK.getText(), StateEnum.ERROR_PARAMETER_TARGETTENANTIDS_NOT_BLANK.getCode());
		// A source tenant listed among its own targets is rejected; e.g. source "t1" with targets
		// ["t1","t2"] fails here, even though "t2" alone would be valid.
		if (tenantUserRelationVo.getTargetTenantIds().contains(tenantUserRelationVo.getSourceTenantId())) {
			throw new BaseException(StateEnum.ERROR_SAAS_SOURCE_TENANT_NO_NEED_TO_ASSOCIATE_TO_ITS_OWN_SPACE_AGAIN.getCode(), StateEnum.ERROR_SAAS_SOURCE_TENANT_NO_NEED_TO_ASSOCIATE_TO_ITS_OWN_SPACE_AGAIN.getText());
		}
	}

	@ApiOperation(value = "保存企业资源关联", notes = "保存企业资源关联", extensions = {@Extension(properties = {@ExtensionProperty(name = "submitCtrl", value = "Y")})})
	@Override
	public APIResult<Void> saveResourceRelation(
			@ApiParam(name = "tenantResourceRelationVo", value = "租户资源关联对象", required = true) @RequestBody(required = true) TenantResourceRelationVo tenantResourceRelationVo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Validation, conversion to the parameter object and saving must run in this order,
			// because the save consumes the converted form, not the raw request.
			tenantResourceService.validateResourceRelation(tenantResourceRelationVo);
			TenantResourceRelationParamVo tenantResourceRelationParamVo = tenantResourceService.transfeResourceRelation(tenantResourceRelationVo);
			tenantResourceService.saveResourceRelation(tenantResourceRelationParamVo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.saveResourceRelation"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "保存租户", notes = "保存租户", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> save(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Save and the write endpoints below carry @Signature and only delegate to the
			// SaasTenant domain bean, so the business rules live there.
			saasTenant.save(saasTenantPo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.save"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "租户注册", notes = "租户注册", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> register(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			String code = saasTenantPo.getValidCode();
			// The expected code is stored in Redis under a key built from "register.mobile" and
			// the admin user's phone, so the phone in the request chooses which code is checked.
			String key = appConfig.getRedisKey("register.mobile", saasTenantPo.getAdminUser().getPhone());
			String validCode = RedisUtil.redisTemplateString.opsForValue().get(key);
			// No stored value means the code expired or was never issued; that case raises a
			// different error from a wrong code.
			if (validCode == null) {
				throw new BaseException(StateEnum.ERROR_SAAS_REGISTER_VERIFICATION_CODE_HAS_EXPIRED_OR_MISMATCH.getCode(), StateEnum.ERROR_SAAS_REGISTER_VERIFICATION_CODE_HAS_EXPIRED_OR_MISMATCH.getText());
			} else if (!validCode.equalsIgnoreCase(code)) {
				throw new BaseException(StateEnum.ERROR_SAAS_REGISTER_INCORRECT_VERIFICATION_CODE.getCode(), StateEnum.ERROR_SAAS_REGISTER_INCORRECT_VERIFICATION_CODE.getText());
			}
			//密码需要解密
			saasTenantPo.getAdminUser().setPassword(EncryptUtil.decryptPassword(saasTenantPo.getAdminUser().getPassword()));
			// Registration runs only after the code matches and the admin password has been
			// decrypted from its transport form.
			saasTenant.register(saasTenantPo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.register"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "审核租户", notes = "审核租户", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> approve(
			@ApiParam(name = "saasTenantPo", value = "租户po", required = true) @RequestBody(required = true) SaasTenantPo saasTenantPo) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// Approves or refuses a single tenant according to the fields of the posted object.
			saasTenant.doApprove(saasTenantPo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.approve"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "批量审核租户", notes = "批量审核租户{PASSED:通过,REFUSED:拒绝}", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> approveBatch(
			@ApiParam(name = "租户审核状态", value = "租户审核状态", required = false, defaultValue = "PASSED") @RequestParam(name="approveStatus", required = false, defaultValue = "PASSED") String approveStatus,
			@ApiParam(name = "租户ID数组", value = "租户ID数组", required = true) @RequestParam(name="ids", required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// approveStatus defaults to "PASSED" when omitted and, per the API notes, takes PASSED
			// or REFUSED; the same status is applied to every id given.
			saasTenant.doApproveBatch(approveStatus, ids);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.approveBatch"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}

	@ApiOperation(value = "删除租户", notes = "删除租户", extensions = { @Extension(properties = { @ExtensionProperty(name = "submitCtrl", value = "Y") }) })
	@Signature
	@Override
	public APIResult<Void> remove(
			@ApiParam(name = "drop-schema", value = "是否物理删除租户空间", required = false, defaultValue = "false") @RequestHeader(name="drop-schema",required = false) boolean dropSchema,
			@ApiParam(name = "ids", value = "id数组", required = true) @RequestParam(required = true) String[] ids) {
		APIResult<Void> result = new APIResult<Void>();
		try {
			// The drop-schema header decides whether the tenant space is physically dropped along
			// with the tenant records.
			saasTenant.deleteByIds(dropSchema, ids);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.remove"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}
	
	@Override
	public APIResult<List<SaasTenantPo>> findAllCreated(
			@ApiParam(name = "providerIds", value = "id数组", required = true) @RequestParam(required = true) String[] providerIds) {
		APIResult<List<SaasTenantPo>> result = new APIResult<List<SaasTenantPo>>();
		try {
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			// Returns tenants whose space was created for any of the given provider ids, read from
			// the default data source with tenant filtering ignored.
			List<SaasTenantPo> pos = saasTenantRepository.findAllCreated(Arrays.asList(providerIds));
			result.setData(pos);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantProvider.findAllCreated"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			TenantContext.clearIgnore();
		}
		return result;
	}
}
