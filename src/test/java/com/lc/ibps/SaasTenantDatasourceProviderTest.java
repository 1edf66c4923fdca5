/*
 * Exercises the tenant data source endpoints: saving single and batch authorizations, reading them
 * back, listing per tenant, and refusals for self-grants, missing tenant ids and callers without
 * rights. setUp makes parent tenant M, its child C and a user u1 whose id is sent as X-User-Id,
 * and makes sure alias ds_report exists.
 */
package com.lc.ibps;

import static com.lc.ibps.api.base.constants.StateEnum.ERROR_PARAMETER_TENANTID_NOT_BLANK;
import static com.lc.ibps.api.base.constants.StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_AUTH;
import static com.lc.ibps.api.base.constants.StateEnum.ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.lc.ibps.base.db.JdbcSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/**
 * Because this property differs from the other ApiTest subclasses, Spring builds a separate
 * application context for this class.
 */
@TestPropertySource(properties = "db.tenant.datasource.jdbctemplate=true")
class SaasTenantDatasourceProviderTest extends ApiTest {

	static final String URL = "/saas/tenant/datasource/";
	/**
	 * Only u1 is initialized here; m and c stay null until setUp.
	 */
	String m, c, u1 = JdbcSupport.newId();

	@BeforeEach
	void setUp() {
		// IGNORE lets setUp skip the row when an earlier test already inserted it.
		jdbc.update("INSERT IGNORE INTO DATA_SOURCE VALUES ('ds_report')");
		jdbc.update("INSERT INTO SAAS_TENANT_USER (ID_, NAME_) VALUES (?, '张三')", u1);
		m = tenant("M", null, "PASSED");
		c = tenant("C", m, "PASSED");
	}

	String po(String tenantId, String dsAlias, String auth) {
		return "{\"tenantId\":\"" + tenantId + "\",\"dsAlias\":\"" + dsAlias + "\",\"auth\":\"" + auth + "\"}";
	}

	String findBody(String tenantId) {
		return "{\"parameters\":[{\"key\":\"Q^tenant_id_^S\",\"value\":\"" + tenantId + "\"}]}";
	}

	@Test
	void enabled() throws Exception {
		assertTrue(ok(URL + "enabled", null).asBoolean());
	}

	@Test
	void saveThenGetAndUpdate() throws Exception {
		ok(URL + "save", po(m, "ds_report", "Y"), "X-User-Id", u1);
		String id = jdbc.queryForObject("SELECT ID_ FROM SAAS_TENANT_DATASOURCE WHERE TENANT_ID_ = ?", String.class, m);
		JsonNode po = ok(URL + "get?id=" + id, null);
		assertEquals("Y", po.get("auth").asText());
		assertEquals(u1, po.get("createBy").asText());
		// A second save for the same tenant and alias, without a user header, updates that row:
		// auth becomes N and the count stays 1.
		ok(URL + "save", po(m, "ds_report", "N"));
		assertEquals("N", ok(URL + "get?id=" + id, null).get("auth").asText());
		assertEquals(1, count("SAAS_TENANT_DATASOURCE WHERE TENANT_ID_ = ?", m));
	}

	@Test
	void saveListThenFind() throws Exception {
		ok(URL + "saveList", "[" + po(c, "dataSource_default", "Y") + "," + po(c, "ds_report", "Y") + "]", "X-User-Id", u1);
		assertEquals(2, count("SAAS_TENANT_DATASOURCE WHERE TENANT_ID_ = ? AND AUTH_ = 'Y'", c));
		ok(URL + "save", po(c, "dataSource_default", "N"));
		JsonNode all = ok(URL + "find", findBody(c));
		// find returns one entry per DATA_SOURCE row, not just the aliases saved for C.
		assertEquals(count("DATA_SOURCE"), all.size());
		for (JsonNode po : all) {
			assertEquals(po.get("dsAlias").asText().equals("ds_report") ? "Y" : "N", po.get("auth").asText());
			assertEquals("张三", po.get("createByName").asText());
		}
		// 租户管理员只能授出自己持有的数据源
		ok(URL + "save", po(m, "ds_report", "Y"));
		// As M's admin, only aliases M itself holds with Y come back; M holds ds_report only, so
		// one row.
		JsonNode own = ok(URL + "find", findBody(c), "X-Tenant-Id", m, "X-Tenant-Admin", "Y");
		assertEquals(1, own.size());
		assertEquals("ds_report", own.get(0).get("dsAlias").asText());
	}

	@Test
	void findDatasource() throws Exception {
		ok(URL + "saveList", "[" + po(c, "dataSource_default", "Y") + "," + po(c, "ds_report", "Y") + "," + po(m, "ds_report", "Y") + "]");
		ok(URL + "save", po(c, "dataSource_default", "N"));
		// Only C's Y rows return: ds_report after dataSource_default was flipped, so 1; filtering
		// on the flipped alias gives 0.
		assertEquals(1, ok(URL + "findDatasource", "{\"tenantId\":\"" + c + "\"}").size());
		assertEquals(0, ok(URL + "findDatasource", "{\"tenantId\":\"" + c + "\",\"dsAlias\":\"dataSource_default\"}").size());
	}

	@Test
	void refusals() throws Exception {
		assertEquals(ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF.getCode(), state(URL + "saveList", "[" + po(m, "ds_report", "Y") + "]", "X-Tenant-Id", m, "X-Tenant-Admin", "Y"));
		// One entry aimed at M refuses the whole list, even after a valid entry for C.
		assertEquals(ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_SELF.getCode(), state(URL + "saveList", "[" + po(c, "ds_report", "Y") + "," + po(m, "ds_report", "Y") + "]", "X-Tenant-Id", m, "X-Tenant-Admin", "Y"));
		assertEquals(ERROR_PARAMETER_TENANTID_NOT_BLANK.getCode(), state(URL + "saveList", "[]"));
		// None of the refused calls wrote a row for M.
		assertEquals(0, count("SAAS_TENANT_DATASOURCE WHERE TENANT_ID_ = ?", m));
		assertEquals(ERROR_PARAMETER_TENANTID_NOT_BLANK.getCode(), state(URL + "find", "{}"));
		// Working in M without the admin header is refused for C's list.
		assertEquals(ERROR_SAAS_TENANT_DATASOURCE_AUTH_NOT_AUTH.getCode(), state(URL + "find", findBody(c), "X-Tenant-Id", m));
	}
}
