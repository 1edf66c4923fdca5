/*
 * Exposes tenant datasource authorization as a service. It reports whether the feature is enabled,
 * lists a tenant's authorizations, looks up datasources and single records, and saves
 * authorizations. Each public method catches exceptions and turns them into an error result with
 * the tenant error code instead of throwing. Listing merges the tenant's authorized datasources
 * with stored rows. When a tenant admin views another tenant, the list drops datasources that its
 * main tenant has not been granted. Some reads switch the tenant context or the current datasource
 * and undo the switch in a finally block, so it is reverted even when the query fails.
 */
package com.lc.ibps.saas.provider;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.request.signature.annotation.Signature;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.cloud.entity.APIRequest;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.provider.GenericProvider;
import com.lc.ibps.saas.DataSourceTransfer;
import com.lc.ibps.saas.ITenantDatasource;
import com.lc.ibps.saas.api.ISaasTenantDatasourceService;
import com.lc.ibps.saas.builder.DataSourceBuilder;
import com.lc.ibps.saas.domain.SaasTenantDatasource;
import com.lc.ibps.saas.persistence.entity.SaasTenantDatasourcePo;
import com.lc.ibps.saas.persistence.vo.GetDatasourceVo;
import com.lc.ibps.saas.repository.SaasTenantDatasourceRepository;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.Extension;
import io.swagger.annotations.ExtensionProperty;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 租户数据源授权服务实现。
 */
@Api(tags = { "租户数据源授权管理" }, value = "租户数据源授权管理")
@Service
public class SaasTenantDatasourceProvider extends GenericProvider implements ISaasTenantDatasourceService{

	// Injected through the setters below. The repository serves reads, the domain object performs
	// saves, and the tenant datasource service supplies the full authorized list.
	private SaasTenantDatasourceRepository saasTenantDatasourceRepository;
	private SaasTenantDatasource saasTenantDatasource;
	private ITenantDatasource tenantDatasource;
	
	@Autowired
	public void setSaasTenantDatasourceRepository(SaasTenantDatasourceRepository saasTenantDatasourceRepository) {
		this.saasTenantDatasourceRepository = saasTenantDatasourceRepository;
	}
	@Autowired
	public void setSaasTenantDatasource(SaasTenantDatasource saasTenantDatasource) {
		this.saasTenantDatasource = saasTenantDatasource;
	}
	@Autowired
	public void setTenantDatasource(ITenantDatasource tenantDatasource) {
		this.tenantDatasource = tenantDatasource;
	}
	
	

	@Override
	@ApiOperation(value = "获取多数据源授权是否开启", notes = "获取多数据源授权是否开启")
	public APIResult<Boolean> enabled(){
		APIResult<Boolean> result = new APIResult<>();
		// The Boolean property db.tenant.datasource.jdbctemplate decides the answer, and false is
		// returned when the property is absent.
		try{
			//默认false 关闭
			result.setData(AppUtil.getProperty("db.tenant.datasource.jdbctemplate", Boolean.class, false));
		}catch(Exception e){
			setExceptionResult(result,StateEnum.ERROR_TENANT.getCode(),StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}
	@Override
	@ApiOperation(value = "查询租户数据源授权列表", notes = "查询租户数据源授权列表")
	public APIResult<List<SaasTenantDatasourcePo>> find(
			@ApiParam(name = "request", value = "传入查询请求json字符串", required = true) @RequestBody(required = true) APIRequest request) {
		APIResult<List<SaasTenantDatasourcePo>> result = new APIResult<>();
		try {
			// The tenant id comes from the parameter Q^tenant_id_^S, matched ignoring case.
			// validation rejects a blank id, and also rejects a caller who is neither a portal
			// user nor a tenant admin.
			String tenantId = request.getParameterIgnoreCase("Q^tenant_id_^S");
			validation(tenantId);
			//获取租户所有授权列表
			List<SaasTenantDatasourcePo> allList = tenantDatasource.findAuthDatasources(tenantId);
			// The request's own filters drive the stored-row query, but paging is cleared so the
			// merge sees every matching row rather than one page.
			QueryFilter queryFilter = this.getQueryFilter(request);
			//去掉分页，获取分页外所有数据
			queryFilter.setPage(null);
			//租户授权列表
			List<SaasTenantDatasourcePo> list = saasTenantDatasourceRepository.query(queryFilter);
			//合并所有租户授权列表
			DataSourceTransfer.merge(allList, list);
			// A tenant admin viewing a tenant other than its main tenant may only pass on what its
			// main tenant holds. Each entry in allList stays only if some main tenant row with the
			// same dsAlias has auth Y. For example, alias ds1 stays only when the main tenant's
			// ds1 row is Y.
			if (TenantContext.isTenantAdmin() && !isSelf(tenantId)) {
				//租户管理员授权他租户，去除没有授权的数据源
				//主租戶
				Map<String, Object> mainTenant = (Map<String, Object>) TenantContext.getMainTenant();
				String mainId = MapUtil.getString(mainTenant, "id");
				//获取租户主租户授权列表
				queryFilter = new DefaultQueryFilter();
				queryFilter.addFilterWithRealValue("tenant_id_", "tenant_id_", mainId, mainId, QueryOP.EQUAL);
				//去掉分页，获取分页外所有数据
				queryFilter.setPage(null);
				List<SaasTenantDatasourcePo> mainTenantList = saasTenantDatasourceRepository.query(queryFilter);
				//是否存在于授权列表
				Iterator<SaasTenantDatasourcePo> it = allList.iterator();
				// Removal goes through the iterator so the list can shrink during the loop.
				while(it.hasNext()){
					boolean isHas = false;
					SaasTenantDatasourcePo authPo = it.next();
					for (SaasTenantDatasourcePo po : mainTenantList) {
						if(authPo.getDsAlias().equals(po.getDsAlias()) && "Y".equals(po.getAuth())){
							isHas = true;
							break;
						}
					}
					if(!isHas){
						//主租户没有授权的数据源，租户管理员不能继续授权给自己的租户
						it.remove();	
					}
				}
			}
			
			// Names are filled only after filtering, so lookups cover just the rows returned.
			DataSourceBuilder.build(allList);
			result.setData(allList);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantDatasourceProvider.find"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}
	
	  
	@Override
	@ApiOperation(value = "查询租户数据源", notes = "查询租户数据源")
	// 查询时忽略一次租户上下文
	public APIResult<List<SaasTenantDatasourcePo>> findDatasource(
			@ApiParam(name = "getDatasourceVo", value = "请求对象", required = true) @RequestBody(required = true) GetDatasourceVo getDatasourceVo) {
		APIResult<List<SaasTenantDatasourcePo>> result = new APIResult<>();
		try {
			// 忽略一次租户上下文
			TenantContext.ignoreOne(true);
			List<SaasTenantDatasourcePo> datasourcePos = saasTenantDatasourceRepository.findDatasource(getDatasourceVo);
			result.setData(datasourcePos);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantDatasourceProvider.find"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			TenantContext.ignoreOne(false);
		}
		return result;
	}
	

	@Override
	@ApiOperation(value = "获取租户数据源授权信息", notes = "获取租户数据源授权信息")
	// 忽略租户上下文，从全局库中查询
	public APIResult<SaasTenantDatasourcePo> get(@ApiParam(name = "id", value = "id", required = true) @RequestParam(required = true) String id) {
		APIResult<SaasTenantDatasourcePo> result = new APIResult<>();
		try {
			// 切库全局库
			TenantContext.ignore();
			DbContextHolder.setDefaultDataSource();
			SaasTenantDatasourcePo po = saasTenantDatasourceRepository.get(id);
			result.setData(po);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantDatasourceProvider.get"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(),
					StateEnum.ERROR_TENANT.getText(), e);
		} finally {
			// 恢复库
			DbContextHolder.setDataSource(TenantContext.getTenantDsAlias(), DbUtil.getCurDBtype());
			TenantContext.clearIgnore();
		}
		return result;
	}

	@Override
	@ApiOperation(value = "保存租户数据源授权", notes = "保存租户数据源授权", extensions = @Extension(properties = {
			@ExtensionProperty(name = "submitCtrl", value = "Y")}))
	@Signature
	public APIResult<Void> save(
			@ApiParam(name = "saasTenantDatasourcePo", value = "租户数据源授权po", required = true) @RequestBody(required = true) SaasTenantDatasourcePo saasTenantDatasourcePo) {
		APIResult<Void> result = new APIResult<>();
		try {
			// The record is handed straight to the domain object to persist, and any failure
			// becomes an error result.
			saasTenantDatasource.save(saasTenantDatasourcePo);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantDatasourceProvider.save"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}
	
	@Override
	@ApiOperation(value = "保存租户数据源授权", notes = "保存租户数据源授权", extensions = @Extension(properties = {
			@ExtensionProperty(name = "submitCtrl", value = "Y") }))
	@Signature
	public APIResult<Void> saveList(
			@ApiParam(name = "saasTenantDatasourcePos", value = "租户数据源授权pos", required = true) @RequestBody(required = true) List<SaasTenantDatasourcePo> saasTenantDatasourcePos) {
		APIResult<Void> result = new APIResult<>();
		try {
			// Validation runs before any record is saved, so one bad entry rejects the whole list.
			validationSaveAuth(saasTenantDatasourcePos);
			saasTenantDatasource.saveList(saasTenantDatasourcePos);
			result.setMessage(I18nUtil.getMessage("com.lc.ibps.saas.provider.SaasTenantDatasourceProvider.saveList"));
		} catch (Exception e) {
			setExceptionResult(result, StateEnum.ERROR_TENANT.getCode(), StateEnum.ERROR_TENANT.getText(), e);
		}
		return result;
	}
	
	/**
	 * 授权查询校验
	 * @param tenantId
	 */
	private void validation(String tenantId){
		if(StringUtil.isBlank(tenantId)){
			throw new BaseException(
					StateEnum.ERROR_PARAMETER_TENANTID_NOT_BLANK.getCode(),
					StateEnum.ERROR_PARAMETER_TENANTID_NOT_BLANK.getText());
		}
		// Portal users and tenant admins pass; everyone else gets the not-authorized error.
		if(!TenantContext.isPortalUser() && !TenantContext.isTenantAdmin()){
			//非门户用户或者非租户管理员，没有授权权限
			throw new BaseException(
					StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_AUTH.getCode(),
					StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_AUTH.getText());
		}
	}
	
	/**
	 * 授权校验
	 * @param saasTenantDatasourcePos
	 */
	private void validationSaveAuth(List<SaasTenantDatasourcePo> saasTenantDatasourcePos){
		// A null or empty list is rejected, reusing the tenant-id-not-blank error code.
		if(BeanUtils.isEmpty(saasTenantDatasourcePos)){
			throw new BaseException(
					StateEnum.ERROR_PARAMETER_TENANTID_NOT_BLANK.getCode(),
					StateEnum.ERROR_PARAMETER_TENANTID_NOT_BLANK.getText());
		}
		for(SaasTenantDatasourcePo saasTenantDatasourcePo : saasTenantDatasourcePos){
			String tenantId = saasTenantDatasourcePo.getTenantId();
			// Outside the platform tenant, a caller cannot grant to its own tenant id. The
			// platform tenant is exempt: current tenant t1 granting to t1 fails, while the
			// platform granting to t1 passes.
			if(!TenantContext.PLATFORM_TENANT_ID.equals(TenantContext.getCurrentTenantId()) && TenantContext.getCurrentTenantId().equals(tenantId)){//系统管理员授权时无此限制
				throw new BaseException(
						StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF.getCode(),
						StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF.getText());
			}
			// A tenant admin also cannot change grants for its own main tenant.
			if(TenantContext.isTenantAdmin()){
				//不能授权给自己的主租户，如果是则不能修改授权
				Map<String, Object> mainTenant = (Map<String, Object>) TenantContext.getMainTenant();
				String mainId = MapUtil.getString(mainTenant, "id");
				if(tenantId.equals(mainId)){
					throw new BaseException(
							StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF.getCode(),
							StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF.getText());
				}
			}
		}
		
	}
	
	// Returns true only when the caller is a tenant admin and the given id is its main tenant's
	// id. find uses it to skip the main-tenant filtering when the admin views its main tenant.
	private boolean isSelf(String tenantId){
		if(TenantContext.isTenantAdmin()){
			Map<String, Object> mainTenant = (Map<String, Object>) TenantContext.getMainTenant();
			String mainId = MapUtil.getString(mainTenant, "id");
			if(tenantId.equals(mainId)){
				return true;
			}
		}
		return false;
	}
	
	
	
}
