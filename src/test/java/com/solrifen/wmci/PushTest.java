package com.solrifen.wmci;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.scut.Manifest;
import com.solrifen.wmci.ui.ShowpushmsgActivity;
import com.solrifen.wmci.utile.JSONUtil;

import org.junit.Test;

/**
 * 推送消息（任务21）：推送服务的广播由测试发出
 */
public class PushTest extends BridgeTestBase {

	private void push(String action, String id) {
		Intent intent = new Intent(action).addCategory(WmciApplication.getWmciApplication().getPackageName())
				.putExtra(JPushInterface.EXTRA_MSG_ID, id).putExtra(JPushInterface.EXTRA_TITLE, "通知" + id)
				.putExtra(JPushInterface.EXTRA_MESSAGE, "内容" + id);
		main.sendBroadcast(intent, Manifest.permission.JPUSH_MESSAGE);
		host.step();
	}

	private JsonNode list(int index, int count) throws Exception {
		return JSONUtil.parseJSONString(sync("MPushMsgManager", "getPushMsgList", "\"{\\\"aId\\\":" + index + ",\\\"aCount\\\":" + count + "}\""));
	}

	@Test
	public void receivedMessageIsStoredAndItsNotificationShowsIt() throws Exception {
		startAndLogin();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m1");
		JsonNode stored = list(0, 10).get(0);
		assertEquals("m1", stored.get("msgid").asText());
		assertEquals("内容m1", stored.get("msg").asText());
		assertEquals("10561", stored.get("serverid").asText());
		assertEquals("u001", stored.get("username").asText());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "m1");
		assertTrue(host.top() instanceof ShowpushmsgActivity);
		assertTrue(url(host.top()).endsWith("/10561/html/showpushmsg.html"));
		JsonNode shown = JSONUtil.parseJSONString(sync(host.top(), "MPushMsgManager", "getShowPushMsg", "null"));
		assertEquals("通知m1", shown.get("title").asText());
	}

	@Test
	public void messageListPagesAndClears() throws Exception {
		startAndLogin();
		for (int i = 1; i <= 5; i++) {
			push(JPushInterface.ACTION_MESSAGE_RECEIVED, "m" + i);
		}
		JsonNode page = list(2, 2);
		assertEquals(2, page.size());
		assertEquals("m3", page.get(0).get("msgid").asText());
		assertEquals("m4", page.get(1).get("msgid").asText());
		sync("MPushMsgManager", "clearPushMsg", "null");
		assertEquals(0, list(0, 10).size());
	}

	@Test
	public void pushIdIsTheRegistrationId() {
		main = startToMain();
		String id = sync("MPushMsgManager", "getPushId", "null");
		assertFalse(id.isEmpty());
		assertEquals(id, JPushInterface.getRegistrationID(main));
	}
}
