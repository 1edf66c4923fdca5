/*
 * Thread-local tenant state for the current request: tenant id, admin flag, tenant list and two
 * ignore flags. A thread with no id set counts as the platform tenant, which maps to the default
 * datasource. Any other tenant maps to a schema named by the configured prefix plus its id. clear
 * must run when the request ends, because pooled threads otherwise keep the previous request's
 * values.
 */
package com.lc.ibps.base.saas.context;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** 当前线程的租户上下文，由登录网关按请求填充 */
public class TenantContext {

	/** 平台本身，其用户为门户用户 */
	public static final String PLATFORM_TENANT_ID = "-999";

	private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> TENANT_ADMIN = new ThreadLocal<>();
	private static final ThreadLocal<List<?>> TENANTS = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> IGNORE = new ThreadLocal<>();
	private static final ThreadLocal<Boolean> IGNORE_ONE = new ThreadLocal<>();

	public static void set(String tenantId, boolean tenantAdmin, List<?> tenants) {
		TENANT_ID.set(tenantId);
		TENANT_ADMIN.set(tenantAdmin);
		TENANTS.set(tenants);
	}

	public static void clear() {
		TENANT_ID.remove();
		TENANT_ADMIN.remove();
		TENANTS.remove();
		clearIgnore();
		IGNORE_ONE.remove();
	}

	public static String getCurrentTenantId() {
		String tenantId = TENANT_ID.get();
		// An unset id falls back to the platform id, so isPortalUser is true on threads that were
		// never populated.
		return tenantId == null ? PLATFORM_TENANT_ID : tenantId;
	}

	public static boolean isPortalUser() {
		return PLATFORM_TENANT_ID.equals(getCurrentTenantId());
	}

	public static boolean isTenantAdmin() {
		// An unset flag reads as false.
		return Boolean.TRUE.equals(TENANT_ADMIN.get());
	}

	public static Object getMainTenant() {
		return Map.of("id", getCurrentTenantId());
	}

	public static Object getTenants() {
		List<?> tenants = TENANTS.get();
		return tenants == null ? Collections.emptyList() : tenants;
	}

	/** 租户空间的库名 */
	public static String getSchema(String tenantId) {
		// Example: with the default prefix, tenant 42 gives saas_42.
		return AppUtil.getProperty("app.saas.schema-prefix", "saas_") + tenantId;
	}

	public static String getTenantDsAlias() {
		return isPortalUser() ? DbContextHolder.DEFAULT_DATASOURCE : getSchema(getCurrentTenantId());
	}

	public static void ignore() {
		IGNORE.set(true);
	}

	public static void ignoreOne(boolean ignoreOne) {
		IGNORE_ONE.set(ignoreOne);
	}

	public static void clearIgnore() {
		IGNORE.remove();
	}
}
