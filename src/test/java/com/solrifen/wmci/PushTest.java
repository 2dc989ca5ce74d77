/*
 * Checks push-message handling. After login, each test broadcasts push intents that carry a
 * message id, title and body, then reads back what was stored through MPushMsgManager calls made
 * as a page would make them. Opening a notification must bring up ShowpushmsgActivity with the
 * school's showpushmsg page, whose back key walks WebView history before asking to exit.
 */
package com.solrifen.wmci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.scut.Manifest;
import com.solrifen.scut.R;
import com.solrifen.wmci.ui.ShowpushmsgActivity;
import com.solrifen.wmci.utile.JSONUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 推送消息（任务21）：推送服务的广播由测试发出
 */
public class PushTest extends BridgeTestBase {

	/**
	 * Title and body are built from the id (通知m1 and 内容m1 for id m1), so each stored row can be
	 * matched to its broadcast. The category is the app's package name, and the permission limits
	 * delivery to receivers holding it. host.step() runs the main looper so that the receiver, and
	 * any Activity it starts, is handled before the caller asserts.
	 */
	private void push(String action, String id) {
		Intent intent = new Intent(action).addCategory(WmciApplication.getWmciApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_MSG_ID, id).putExtra(JPushInterface.EXTRA_TITLE, "通知" + id)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "内容" + id);
		main.sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
		host.step();
	}

	private JsonNode list(int index, int count) throws Exception {
		// The argument is a quoted JSON string whose content is itself JSON, hence the double
		// escaping; index 2 with count 2 sends the quoted text {\"aId\":2,\"aCount\":2}.
		return JSONUtil.parseJSONString(sync("MPushMsgManager", "getPushMsgList", "\"{\\\"aId\\\":" + index + ",\\\"aCount\\\":" + count + "}\""));
	}

	@Test
	public void receivedMessageIsStoredAndItsNotificationShowsIt() throws Exception {
		startAndLogin();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m1");
		JsonNode stored = list(0, 10).get(0);
		assertEquals("m1", stored.get("msgid").asText());
		assertEquals("内容m1", stored.get("msg").asText());
		// The stored row carries the bound school and the logged-in user, not just the broadcast
		// fields.
		assertEquals("10561", stored.get("serverid").asText());
		assertEquals("u001", stored.get("username").asText());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m1");
		assertTrue(host.top() instanceof ShowpushmsgActivity);
		// The page comes from the school's local html folder, so only the path suffix is compared.
		assertTrue(url(host.top()).endsWith("/10561/html/showpushmsg.html"));
		JsonNode shown = JSONUtil.parseJSONString(sync(host.top(), "MPushMsgManager", "getShowPushMsg", "null"));
		assertEquals("通知m1", shown.get("title").asText());

		// 返回键：有历史时回到前一页，没有时问是否退出
		Activity screen = host.top();
		WebView webView = screen.findViewById(R.id.wv_wmci_main);
		String page = webView.getUrl();
		// 在页面中打开了另一页（WebView 记下的历史）
		shadowOf(webView).pushEntryToHistory(page);
		shadowOf(webView).pushEntryToHistory(page.replace("/showpushmsg.html", "/home.html"));
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(page, webView.getUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出客户端？", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void messageListPagesAndClears() throws Exception {
		startAndLogin();
		for (int i = 1; i <= 5; i++) {
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m" + i);
		}
		// aId works as a zero-based offset in arrival order: of m1..m5, offset 2 with count 2
		// gives m3 and m4.
		JsonNode page = list(2, 2);
		assertEquals(2, page.size());
		assertEquals("m3", page.get(0).get("msgid").asText());
		assertEquals("m4", page.get(1).get("msgid").asText());
		// 不带参数：第一页
		assertEquals(5, JSONUtil.parseJSONString(sync("MPushMsgManager", "getPushMsgList", "null")).size());
		sync("MPushMsgManager", "clearPushMsg", "null");
		assertEquals(0, list(0, 10).size());
	}

	@Test
	public void pushIdIsTheRegistrationId() {
		main = startToMain();
		String id = sync("MPushMsgManager", "getPushId", "null");
		assertFalse(id.isEmpty());
		// The page's push id must be the registration id the push SDK hands out, and only the app
		// start is needed for it, not a login.
		assertEquals(id, JPushInterface.getRegistrationID(main));
	}
}
