/*
 * Sends requests through the wmci_android object on the main screen, the same way the page does.
 * Synchronous calls return the answer directly. Asynchronous ones are read back from the
 * javascript: URL the app loads to answer. Every asynchronous request uses the request id r1, and
 * the page is first set to about:blank so an earlier answer is never mistaken for the new one.
 */
package com.solrifen.wmci;

import static org.junit.Assert.*;

import android.app.Activity;
import android.webkit.WebView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.scut.R;
import com.solrifen.wmci.ui.MainActivity;
import com.solrifen.wmci.utile.JSONUtil;

/**
 * 通过主界面注册的 wmci_android 对象，像页面那样请求本地服务
 */
public abstract class BridgeTestBase extends AppTestBase {

	/**
	 * Prefix of the URL the app loads to answer an asynchronous request; the answer JSON follows
	 * it, and a closing parenthesis ends it.
	 */
	static final String RESPONSE = "javascript:nativeWebBridge.responseFromNative(";

	protected MainActivity main;

	protected void startAndLogin() {
		main = startToMain();
		// Fails at once if the test account cannot log in, so the tests built on this never run
		// logged out.
		assertTrue(login("zhangsan", "123456").get("success").asBoolean());
	}

	/** 页面的登录请求，返回服务器的回答 */
	protected JsonNode login(String loginname, String loginpass) {
		// Type 2 with async set, as the page's login call.
		return async(2, "MAccountManager", "login", loginArgs(loginname, loginpass));
	}

	static String loginArgs(String loginname, String loginpass) {
		// The JSON is built by concatenation with no escaping, so names or passwords containing
		// quotes would break it.
		return "{\"parsetype\":0,\"execcmd\":{\"cmdid\":\"15450B1C-3030-4574-BA18-75DCCE2AE9C4\","
				+ "\"execparams\":{\"loginname\":\"" + loginname + "\",\"loginpass\":\"" + loginpass + "\"}}}";
	}

	/** 同步请求，返回结果 */
	protected String sync(String manager, String method, String args) {
		return sync(main, manager, method, args);
	}

	protected static String sync(Activity activity, String manager, String method, String args) {
		// Without async the bridge returns the answer from this call, so nothing has to be waited
		// for.
		return bridge(activity).reqeustNative("{\"type\":1,\"managerName\":\"" + manager + "\",\"methodName\":\"" + method + "\",\"args\":" + args + "}");
	}

	/** 发出异步请求，不等结果 */
	protected void send(int type, String manager, String method, String args) {
		((WebView) main.findViewById(R.id.wv_wmci_main)).loadUrl("about:blank");
		// The previous line blanked the page URL so that response() cannot pick up an earlier
		// answer; the fixed id r1 is what response() expects.
		bridge(main).reqeustNative("{\"type\":" + type + ",\"async\":true,\"requestID\":\"r1\",\"managerName\":\"" + manager
				+ "\",\"methodName\":\"" + method + "\",\"args\":" + args + "}");
	}

	/** 异步请求，等到结果交回页面，返回结果 data 的JSON */
	protected JsonNode async(int type, String manager, String method, String args) {
		send(type, manager, method, args);
		return response();
	}

	/** 等到结果交回页面 */
	protected JsonNode response() {
		// Waits until the app has loaded an answer URL.
		waitFor(() -> url(main).startsWith(RESPONSE));
		try {
			String u = url(main);
			// Removes the prefix and the last character, the closing parenthesis, so the prefix
			// followed by {...} and ) leaves only {...}.
			JsonNode response = JSONUtil.parseJSONString(u.substring(RESPONSE.length(), u.length() - 1));
			assertEquals("r1", response.get("requestID").asText());
			// data is JSON text inside the answer, so it is parsed a second time.
			return JSONUtil.parseJSONString(response.get("data").asText());
		} catch (Exception e) {
			// Wraps parse errors so they fail the test as assertions.
			throw new AssertionError(e);
		}
	}
}
