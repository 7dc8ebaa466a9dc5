/*
 * Checks where HttpRequest puts its parameters. For a POST in key-value format they become a
 * form-encoded body with no query string; for a GET they go into the query string with no body; in
 * JSON format they become a JSON object body. Every request also carries os=Android and the user
 * agent from CommonUtils.
 */
package com.inmobi.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.inmobi.commons.CommonUtils;
import com.inmobi.network.HttpRequest.BodyFormat;
import com.inmobi.network.HttpRequest.HttpMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	@Test
	public void bodyFollowsMethodAndFormat() throws Exception {
		HttpRequest post = new HttpRequest("http://127.0.0.1/", BodyFormat.KEY_VAL, HttpMethod.POST);
		post.params.put("q", "a b&c");
		String body = post.getPostBody();
		assertNull(post.getQueryString());
		// The pairs are compared as a set, so their order does not matter. The value "a b&c" is
		// form-encoded as a+b%26c.
		assertTrue(body, new HashSet<String>(Arrays.asList(body.split("&"))).containsAll(Arrays.asList("os=Android", "q=a+b%26c")));
		assertEquals(CommonUtils.getUserAgent(), post.getHeaders().get("User-Agent"));

		HttpRequest get = new HttpRequest("http://127.0.0.1/", BodyFormat.KEY_VAL, HttpMethod.GET);
		assertNull(get.getPostBody());
		assertTrue(get.getQueryString().contains("os=Android"));

		HttpRequest json = new HttpRequest("http://127.0.0.1/", BodyFormat.JSON, HttpMethod.POST);
		json.params.put("count", 2);
		JSONObject sent = new JSONObject(json.getPostBody());
		assertEquals("Android", sent.getString("os"));
		// The integer 2 put into params comes back as the string "2".
		assertEquals("2", sent.getString("count"));
		// clearParams also removes the os entry, leaving an empty object.
		json.clearParams();
		assertEquals("{}", json.getPostBody());
	}
}
