/*
 * Drives the tenant endpoints end to end: scoped paged queries, lookups, relation copies, saving,
 * registration with a Redis verification code, approval and removal. setUp builds M with
 * oauth-server and saas-provider spaces, its child C with an oauth-server space, its waiting child
 * D with none, and refused top-level R; M also gets two employees and resources r1 and r2.
 * Approval creates a database named saas_ plus the tenant id, which dropSchemas removes after each
 * test.
 */
package com.lc.ibps;

import static com.lc.ibps.api.base.constants.StateEnum.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.StringRedisTemplate;

class SaasTenantProviderTest extends ApiTest {

	static final String URL = "/saas/tenant/";
	@Autowired
	StringRedisTemplate redis;
	/**
	 * Its bytes are the AES key in register, so it must be 16, 24 or 32 bytes long or cipher.init
	 * fails.
	 */
	@Value("${app.password.key}")
	String passwordKey;
	String m, c, d, r;
	String[] adminOfM;

	@BeforeEach
	void setUp() {
		m = tenant("M", null, "PASSED", "oauth-server", "saas-provider");
		c = tenant("C", m, "PASSED", "oauth-server");
		d = tenant("D", m, "WAIT");
		r = tenant("R", null, "REFUSED");
		adminOfM = new String[] { "X-Tenant-Id", m, "X-Tenant-Admin", "Y" };
		// Employee ids are the mark followed by 1 and 2.
		jdbc.update("INSERT INTO PARTY_EMPLOYEE VALUES (?, ?, 'zhangsan', '张三'), (?, ?, 'lisi', '李四')", mark + 1, m, mark + 2, m);
		jdbc.update("INSERT INTO SAAS_TENANT_RESOURCE VALUES (?, 'r1'), (?, 'r2')", m, m);
	}

	@AfterEach
	void dropSchemas() {
		for (String id : new String[] { m, c, d, r }) {
			// IF EXISTS covers tenants never approved, which have no database.
			jdbc.execute("DROP DATABASE IF EXISTS `saas_" + id + "`");
		}
	}

	String request(String name, int pageNo, int pageSize) {
		return "{\"parameters\":[{\"key\":\"Q^NAME_^SL\",\"value\":\"" + name + "\"}],\"requestPage\":{\"pageNo\":" + pageNo + ",\"pageSize\":" + pageSize + "}}";
	}

	Set<String> ids(JsonNode list) {
		Set<String> ids = new HashSet<>();
		list.forEach(po -> ids.add(po.get("id").asText()));
		return ids;
	}

	void assertPage(JsonNode page, int rows, int totalCount) {
		assertEquals(rows, page.get("dataResult").size());
		assertEquals(totalCount, page.get("pageResult").get("totalCount").asInt());
	}

	boolean schemaExists(String id) {
		return count("information_schema.SCHEMATA WHERE SCHEMA_NAME = ?", "saas_" + id) == 1;
	}

	@Test
	void query() throws Exception {
		// Without tenant headers only passed tenants return: M and C, not waiting D or refused R.
		assertEquals(Set.of(m, c), ids(ok(URL + "query", request(mark, 1, 10)).get("dataResult")));
		assertEquals(Set.of(c), ids(ok(URL + "query", request("C" + mark, 1, 10)).get("dataResult")));
		assertPage(ok(URL + "query", request(mark, 2, 1)), 1, 2);
		assertEquals(Set.of(d), ids(ok(URL + "query", request("D" + mark, 1, 10), adminOfM).get("dataResult")));
		// As M's admin the matches are M, C and D, so page 2 of size 2 holds 1 of 3.
		assertPage(ok(URL + "query", request(mark, 2, 2), adminOfM), 1, 3);
	}

	@Test
	void queryTenantAndFindTenant() throws Exception {
		JsonNode page = ok(URL + "queryTenant", "{\"requestPage\":{\"pageNo\":1,\"pageSize\":2}}", adminOfM);
		assertPage(page, 2, 3);
		assertTrue(ids(page.get("dataResult")).contains(m));
		String body = "{\"parameters\":[{\"key\":\"sourceTenantId\",\"value\":\"" + c + "\"}]}";
		assertEquals(Set.of(m), ids(ok(URL + "findTenant", body, adminOfM)));
	}

	@Test
	void queryWait() throws Exception {
		// X-Super sees waiting D and refused R; without it data is null.
		assertEquals(Set.of(d, r), ids(ok(URL + "queryWait", request(mark, 1, 10), "X-Super", "Y").get("dataResult")));
		assertTrue(ok(URL + "queryWait", request(mark, 1, 10)).isNull());
	}

	@Test
	void getEnabledCreated() throws Exception {
		assertEquals("C" + mark, ok(URL + "get?id=" + c, null).get("name").asText());
		// An unknown id gives null data, not an error state.
		assertTrue(ok(URL + "get?id=" + mark, null).isNull());
		assertTrue(ok(URL + "enabled?id=" + c, null).asBoolean());
		ok(URL + "save", "{\"id\":\"" + c + "\",\"name\":\"C\",\"status\":\"disabled\"}");
		assertFalse(ok(URL + "enabled?id=" + c, null).asBoolean());
		assertTrue(ok(URL + "created?id=" + m + "&providerId=oauth-server", null).asBoolean());
		// D has no space rows, so it is not created for oauth-server.
		assertFalse(ok(URL + "created?id=" + d + "&providerId=oauth-server", null).asBoolean());
	}

	@Test
	void findAllPassedAndCreated() throws Exception {
		Set<String> passed = ids(ok(URL + "findAllPassed", null));
		// Subset checks, because findAllPassed is not limited to this test's tenants.
		assertTrue(passed.containsAll(Set.of(m, c)) && !passed.contains(d));
		Set<String> created = ids(ok(URL + "findAllCreated?providerIds=saas-provider", null));
		assertTrue(created.contains(m) && !created.contains(c));
	}

	@Test
	void saveUserRelation() throws Exception {
		String body = "{\"sourceTenantId\":\"" + m + "\",\"accounts\":[\"zhangsan\",\"lisi\"],\"targetTenantIds\":[\"" + c + "\",\"" + d + "\"]}";
		// Run twice: 2 accounts into 2 targets gives 4 employees, and the second call adds none.
		for (int i = 0; i < 2; i++) {
			ok(URL + "saveUserRelation", body);
			assertEquals(4, count("PARTY_EMPLOYEE WHERE TENANT_ID_ IN (?, ?)", c, d));
		}
		assertEquals(1, count("PARTY_EMPLOYEE WHERE TENANT_ID_ = ? AND ACCOUNT_ = 'zhangsan' AND NAME_ = '张三'", d));
	}

	@Test
	void saveResourceRelation() throws Exception {
		String body = "{\"sourceTenantId\":\"" + m + "\",\"resourceIds\":[\"r1\",\"r3\"],\"targetTenantIds\":[\"" + c + "\"]}";
		for (int i = 0; i < 2; i++) {
			// r3 is not held by M, so C ends with r1 only, and the repeat adds nothing.
			ok(URL + "saveResourceRelation", body);
			assertEquals(1, count("SAAS_TENANT_RESOURCE WHERE TENANT_ID_ = ? AND RES_ID_ = 'r1'", c));
			assertEquals(1, count("SAAS_TENANT_RESOURCE WHERE TENANT_ID_ = ?", c));
		}
	}

	void assertRelationRefused(String url, String listField, int emptyListCode) throws Exception {
		// Filled by formatted with source id, JSON list and JSON targets; the list mixes an
		// account and a resource so one body serves both endpoints.
		String body = "{\"sourceTenantId\":\"%s\",\"" + listField + "\":%s,\"targetTenantIds\":%s}";
		String list = "[\"zhangsan\",\"r1\"]", targets = "[\"" + c + "\"]";
		// Checks follow the service order: blank source, empty list, empty targets, then targets
		// that include the source.
		assertEquals(ERROR_PARAMETER_SOURCETENANTID_NOT_BLANK.getCode(), state(url, body.formatted("", list, targets)));
		assertEquals(emptyListCode, state(url, body.formatted(m, "[]", targets)));
		assertEquals(ERROR_PARAMETER_TARGETTENANTIDS_NOT_BLANK.getCode(), state(url, body.formatted(m, list, "[]")));
		assertEquals(ERROR_SAAS_SOURCE_TENANT_NO_NEED_TO_ASSOCIATE_TO_ITS_OWN_SPACE_AGAIN.getCode(), state(url, body.formatted(m, list, "[\"" + c + "\",\"" + m + "\"]")));
	}

	@Test
	void relationRefusals() throws Exception {
		assertRelationRefused(URL + "saveUserRelation", "accounts", ERROR_PARAMETER_ACCOUNTS_NOT_BLANK.getCode());
		assertRelationRefused(URL + "saveResourceRelation", "resourceIds", ERROR_PARAMETER_RESOURCEIDS_NOT_BLANK.getCode());
		assertEquals(0, count("PARTY_EMPLOYEE WHERE TENANT_ID_ = ?", c) + count("SAAS_TENANT_RESOURCE WHERE TENANT_ID_ = ?", c));
	}

	@Test
	void save() throws Exception {
		ok(URL + "save", "{\"name\":\"甲公司" + mark + "\"}");
		// A save without id creates a WAIT, enabled tenant.
		String id = jdbc.queryForObject("SELECT ID_ FROM SAAS_TENANT WHERE NAME_ = ? AND APPROVE_STATUS_ = 'WAIT' AND STATUS_ = 'enabled'", String.class, "甲公司" + mark);
		ok(URL + "save", "{\"id\":\"" + id + "\",\"name\":\"乙" + mark + "\"}");
		assertEquals("乙" + mark, ok(URL + "get?id=" + id, null).get("name").asText());
		// Deleted here because dropSchemas only covers M, C, D and R.
		jdbc.update("DELETE FROM SAAS_TENANT WHERE ID_ = ?", id);
	}

	String register(String validCode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(passwordKey.getBytes(StandardCharsets.UTF_8), "AES"));
		// The password is AES/ECB encrypted with the configured key and Base64 encoded; phone and
		// tenant name are the mark.
		String password = Base64.getEncoder().encodeToString(cipher.doFinal("secret".getBytes(StandardCharsets.UTF_8)));
		return "{\"name\":\"" + mark + "\",\"validCode\":\"" + validCode + "\",\"adminUser\":{\"account\":\"admin\",\"name\":\"管理员\",\"phone\":\"" + mark
				+ "\",\"password\":\"" + password + "\"}}";
	}

	@Test
	void registerWithCode() throws Exception {
		// The code is stored under the phone; the request sends ab12 against Ab12 and must pass,
		// so the check ignores case.
		redis.opsForValue().set("saas-provider:register.mobile:" + mark, "Ab12");
		ok(URL + "register", register("ab12"));
		String sha256OfSecret = "2bb1b87d13acad6621975845e70f331de99e587ba9d7a8235e210fccde5a0411";
		// The stored password must equal the fixed constant, not the Base64 text sent.
		assertEquals(1, count("SAAS_TENANT t JOIN SAAS_TENANT_USER u ON u.TENANT_ID_ = t.ID_ WHERE t.NAME_ = ? AND t.APPROVE_STATUS_ = 'WAIT' AND u.PHONE_ = ? AND u.PASSWORD_ = ?", mark, mark, sha256OfSecret));
		jdbc.update("DELETE FROM SAAS_TENANT WHERE NAME_ = ?", mark);
		redis.delete("saas-provider:register.mobile:" + mark);
	}

	@Test
	void registerRefused() throws Exception {
		// No stored code gives the expired-or-mismatch refusal; with 1234 stored, 4321 is an
		// incorrect code.
		assertEquals(ERROR_SAAS_REGISTER_VERIFICATION_CODE_HAS_EXPIRED_OR_MISMATCH.getCode(), state(URL + "register", register("1234")));
		redis.opsForValue().set("saas-provider:register.mobile:" + mark, "1234");
		assertEquals(ERROR_SAAS_REGISTER_INCORRECT_VERIFICATION_CODE.getCode(), state(URL + "register", register("4321")));
		redis.delete("saas-provider:register.mobile:" + mark);
		assertEquals(0, count("SAAS_TENANT WHERE NAME_ = ?", mark) + count("SAAS_TENANT_USER WHERE PHONE_ = ?", mark));
	}

	@Test
	void approve() throws Exception {
		ok(URL + "approve", "{\"id\":\"" + d + "\",\"approveStatus\":\"PASSED\"}");
		assertEquals("PASSED", ok(URL + "get?id=" + d, null).get("approveStatus").asText());
		// Passing D creates its database and two space rows; refusing R creates neither.
		assertTrue(schemaExists(d));
		assertEquals(2, count("SAAS_TENANT_SPACE WHERE TENANT_ID_ = ?", d));
		ok(URL + "approve", "{\"id\":\"" + r + "\",\"approveStatus\":\"REFUSED\"}");
		assertFalse(schemaExists(r));
		assertEquals(0, count("SAAS_TENANT_SPACE WHERE TENANT_ID_ = ?", r));
	}

	@Test
	void approveBatch() throws Exception {
		// An unknown approveStatus is refused with ERROR_TENANT and leaves D waiting.
		assertEquals(ERROR_TENANT.getCode(), state(URL + "approveBatch?approveStatus=OTHER&ids=" + d, ""));
		assertEquals("WAIT", ok(URL + "get?id=" + d, null).get("approveStatus").asText());
		// Without approveStatus both tenants become PASSED, each with a database and two space
		// rows.
		ok(URL + "approveBatch?ids=" + d + "," + r, "");
		assertEquals(2, count("SAAS_TENANT WHERE ID_ IN (?, ?) AND APPROVE_STATUS_ = 'PASSED'", d, r));
		assertTrue(schemaExists(d) && schemaExists(r));
		assertEquals(4, count("SAAS_TENANT_SPACE WHERE TENANT_ID_ IN (?, ?)", d, r));
	}

	@Test
	void remove() throws Exception {
		ok(URL + "approveBatch?ids=" + m + "," + c, "");
		jdbc.update("INSERT INTO SAAS_TENANT_USER (ID_, TENANT_ID_) VALUES (?, ?)", mark, m);
		jdbc.update("INSERT INTO SAAS_TENANT_DATASOURCE (ID_, TENANT_ID_, DS_ALIAS_) VALUES (?, ?, 'dataSource_default')", mark, m);
		// Removing M without the header clears its tenant, space, user and datasource rows but
		// keeps its database.
		ok(URL + "remove?ids=" + m, "");
		for (String table : new String[] { "SAAS_TENANT WHERE ID_ = ?", "SAAS_TENANT_SPACE WHERE TENANT_ID_ = ?", "SAAS_TENANT_USER WHERE TENANT_ID_ = ?", "SAAS_TENANT_DATASOURCE WHERE TENANT_ID_ = ?" }) {
			assertEquals(0, count(table, m), table);
		}
		assertTrue(schemaExists(m));
		// drop-schema true also drops the database, and C is then gone from get.
		ok(URL + "remove?ids=" + c, "", "drop-schema", "true");
		assertFalse(schemaExists(c));
		assertTrue(ok(URL + "get?id=" + c, null).isNull());
	}
}
