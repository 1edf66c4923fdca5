/*
 * Base for the endpoint tests: boots the application, sends requests through MockMvc, unwraps the
 * JSON envelope with its state and data fields, and seeds tenants straight into the database with
 * JdbcTemplate. Subclasses build tenants in setUp, then call endpoints and check rows with count.
 */
package com.lc.ibps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lc.ibps.base.db.JdbcSupport;

import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** 经由登录网关替身和 HTTP 调用接口；每个测试用新的租户 */
@SpringBootTest
@AutoConfigureMockMvc
abstract class ApiTest {

	@Autowired
	MockMvc mvc;
	@Autowired
	JdbcTemplate jdbc;
	/** 本测试数据的名称标记 */
	final String mark = JdbcSupport.newId();

	/** body 为 null 时 GET，否则 POST；headers 为名、值交替 */
	JsonNode call(String url, String body, String... headers) throws Exception {
		MockHttpServletRequestBuilder request = body == null ? get(url) : post(url).contentType(MediaType.APPLICATION_JSON).content(body);
		// An odd number of header strings fails with ArrayIndexOutOfBoundsException on the last
		// name.
		for (int i = 0; i < headers.length; i += 2) {
			request.header(headers[i], headers[i + 1]);
		}
		// The body is decoded as UTF-8 so Chinese names in responses compare correctly.
		return new ObjectMapper().readTree(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
	}

	/** 调用成功时的 data */
	JsonNode ok(String url, String body, String... headers) throws Exception {
		JsonNode result = call(url, body, headers);
		// A state other than 200 fails the test and shows the whole response as the message.
		assertEquals(200, result.get("state").asInt(), result.toString());
		return result.get("data");
	}

	int state(String url, String body, String... headers) throws Exception {
		// Returns the state without asserting, for tests that expect a refusal code.
		return call(url, body, headers).get("state").asInt();
	}

	String tenant(String name, String parentId, String approveStatus, String... providerIds) {
		String id = JdbcSupport.newId();
		// The positional insert assumes SAAS_TENANT columns run id, parent, name, approve status,
		// status; the stored name is name plus mark, e.g. "C" followed by the mark, so a name
		// filter on the mark finds only this test's tenants.
		jdbc.update("INSERT INTO SAAS_TENANT VALUES (?, ?, ?, ?, 'enabled')", id, parentId, name + mark, approveStatus);
		for (String providerId : providerIds) {
			jdbc.update("INSERT INTO SAAS_TENANT_SPACE VALUES (?, ?)", id, providerId);
		}
		return id;
	}

	int count(String sql, Object... args) {
		// sql is everything after FROM, e.g. count("DATA_SOURCE") counts every data source.
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + sql, Integer.class, args);
	}
}
