/*
 * Tests HttpPublisher against the stub server. Form posts encode their values and drop null ones,
 * JSON posts carry their body, resolve swaps the scheme, host and port for the server setting, and
 * a server that does not answer yields an errCode answer. send registers a catcher for the tagged
 * answer, picks the post type by whether the method has a body, and idles the looper until the
 * same HttpMethod comes back.
 */
package com.ixdarel.android.frame.publisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.ixdarel.android.AppTest;
import com.ixdarel.android.common.HttpUri;

import org.junit.Test;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

public class HttpPublisherTest extends AppTest {

	private static final String TAG = "HttpPublisherTest";

	/** Sends the request (a form post, or a JSON post when it has a body) and waits for it on the bus. */
	private JSONObject send(HttpMethod method) {
		HttpMethod[] got = new HttpMethod[1];
		EventBus.getDefault().register(new Object() {
			@Subscriber(tag = TAG)
			void answered(HttpMethod answered) {
				got[0] = answered;
			}
		});
		if (method.getBody() != null) {
			HttpPublisher.getInstance().sendPostWithJson(method, TAG);
		} else {
			HttpPublisher.getInstance().sendRequest(method, TAG);
		}
		waitFor("the answer", () -> got[0] != null);
		// The bus hands back the same HttpMethod object, and the answer is read from it through
		// data().
		assertSame(method, got[0]);
		return method.data();
	}

	@Test
	public void formPostSendsItsParametersEncodedAndLeavesOutEmptyOnes() {
		Map<String, String> params = new HashMap<>();
		params.put("id", "1001");
		// Space, &, = and + must be encoded, or the value would split off a second qq parameter.
		params.put("name", "王 五&qq=1+2");
		// A null value is left out entirely, so the server keeps the user's stored qq.
		params.put("qq", null);
		JSONObject profile = send(new HttpMethod(HttpUri.URI_USER_MODIFY, params)).getJSONObject("object");
		assertEquals("王 五&qq=1+2", profile.getString("name"));
		assertEquals("10001", profile.getString("qq"));
	}

	@Test
	public void jsonPostSendsItsBody() {
		// An amount of 2 is accepted and gets an order number starting with SO; an amount of 0 is
		// refused with a parameter error.
		JSONObject created = send(new HttpMethod(HttpUri.URL_CREATE_SHOPPING_ORDER, "{\"uid\":\"1001\",\"sid\":\"2\",\"amount\":2}"));
		assertEquals("PT_ERROR_SUCCESS", created.getString("ptError"));
		assertTrue(created.getString("object").startsWith("SO"));
		JSONObject refused = send(new HttpMethod(HttpUri.URL_CREATE_SHOPPING_ORDER, "{\"uid\":\"1001\",\"sid\":\"2\",\"amount\":0}"));
		assertEquals("PT_ERROR_PARAM", refused.getString("ptError"));
	}

	@Test
	public void settingReplacesSchemeHostAndPortAndNoAnswerIs4353() throws IOException {
		String url = "http://203.0.113.10:8389/biz/carorder/get.do";
		// Only scheme, host and port change; the path is kept.
		assertEquals(server.url() + "/biz/carorder/get.do", HttpPublisher.resolve(url));
		// A URL without a path resolves to the server URL plus a slash.
		assertEquals(server.url() + "/", HttpPublisher.resolve("https://img.example"));
		// A trailing slash in the setting is not doubled before the path.
		System.setProperty(HttpPublisher.SERVER_PROPERTY, "http://localhost:1/");
		assertEquals("http://localhost:1/biz/carorder/get.do", HttpPublisher.resolve(url));
		System.clearProperty(HttpPublisher.SERVER_PROPERTY);
		// With no setting, URLs pass through unchanged.
		assertEquals(url, HttpPublisher.resolve(url));

		int closed;
		// Opening and closing a socket yields a port that was free a moment ago and where nothing
		// listens now.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		System.setProperty(HttpPublisher.SERVER_PROPERTY, "http://127.0.0.1:" + closed);
		HttpMethod unanswered = new HttpMethod(HttpUri.URI_GET_USER_INFO, new HashMap<String, String>());
		assertEquals("{\"errCode\":4353}", send(unanswered).toJSONString());
		// Sending leaves the request's own URL unresolved.
		assertEquals(HttpUri.URI_GET_USER_INFO, unanswered.getUrl());
	}
}
