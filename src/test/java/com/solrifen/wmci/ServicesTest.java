/*
 * Exercises the native managers a page can call: accounts, remote commands and attachments, phone
 * and camera, device, app and server info, the page cache and per-user settings. sync returns the
 * answer as a string at once. send and async take a leading number; async yields a parsed answer,
 * while send is followed by waiting for a dialog or toast, running host.step() or reading
 * response(). Device intents such as the call, camera and file viewer are not run but collected in
 * host.deviceIntents for checking.
 */
package com.solrifen.wmci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.wmci.basee.service.BindService;
import com.solrifen.wmci.manager.config.MconfigManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 页面请求的本地服务（任务13-15、17-20）
 */
public class ServicesTest extends BridgeTestBase {

	/** 等到显示出这条消息的对话框 */
	private void waitForDialog(String message) {
		// The message text is matched, not just the presence of a dialog, because an earlier
		// dialog may still be the latest one until the expected one appears.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && message.equals(
				((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString()));
	}

	@Test
	public void accountsSaveListDefaultAndDelete() throws Exception {
		main = startToMain();
		// The first account has a proxy user and the second has none; the list keeps save order
		// and adds the bound school's id to each entry.
		sync("MAccountManager", "saveAccount", "{\"username\":\"张三\",\"loginname\":\"zhangsan\",\"loginid\":\"L001\",\"proxyusername\":\"代理\"}");
		sync("MAccountManager", "saveAccount", "{\"username\":\"李四\",\"loginname\":\"lisi\",\"loginid\":\"L002\"}");
		JsonNode list = JSONUtil.parseJSONString(sync("MAccountManager", "getAccountList", "null"));
		assertEquals(2, list.size());
		assertEquals("张三", list.get(0).get("username").asText());
		assertEquals("10561", list.get(0).get("schoolid").asText());
		sync("MAccountManager", "setDefaultAccount", "{\"username\":\"张三\",\"loginname\":\"zhangsan\",\"loginid\":\"L001\"}");
		assertEquals("张三", JSONUtil.parseJSONString(sync("MAccountManager", "getCurrentAccount", "null")).get("username").asText());
		// No login happens in this test, and getLoginInfo answers an empty string even with a
		// default account set.
		assertEquals("", sync("MAccountManager", "getLoginInfo", "null"));
		// The account is deleted by its full key including schoolid; deleting the default account
		// also empties the current account, as the last assertion shows.
		sync("MAccountManager", "deleteAccount", "{\"username\":\"张三\",\"loginname\":\"zhangsan\",\"loginid\":\"L001\",\"schoolid\":\"10561\"}");
		assertEquals(1, JSONUtil.parseJSONString(sync("MAccountManager", "getAccountList", "null")).size());
		assertEquals("", sync("MAccountManager", "getCurrentAccount", "null"));
	}

	@Test
	public void execCmdAnswersPageAndServerErrorShowsDialog() {
		startAndLogin();
		// A known command id comes back with results true. An unknown one makes the server fail
		// with 500, which the app shows in a dialog whose text joins the reason phrase and the
		// status code.
		JsonNode answer = async(2, "MRemoteBizManager", "execCmd", "{\"parsetype\":0,\"execcmd\":{\"cmdid\":\"5B0D458C-5797-47B6-85DE-6836DCC9DBB7\","
				+ "\"execparams\":{\"userId\":\"u001\"}}}");
		assertTrue(answer.get("results").asBoolean());
		send(2, "MRemoteBizManager", "execCmd", "{\"parsetype\":0,\"execcmd\":{\"cmdid\":\"NO-SUCH-CMD\"}}");
		waitForDialog("Internal Server Error500");
	}

	@Test
	public void downloadAttachmentThenViewIt() {
		startAndLogin();
		// The download answer gives the stored file name, ending in the requested .txt extension,
		// which viewFile then takes.
		JsonNode answer = async(1, "MRemoteBizManager", "download", "{\"resourceId\":\"r1\",\"resourceName\":\"notice.txt\"}");
		String name = answer.get("resourcename").asText();
		assertTrue(name.endsWith(".txt"));
		sync("MRemoteBizManager", "viewFile", "\"" + name + "\"");
		send(1, "MRemoteBizManager", "viewFile", "\"" + name + "\"");
		// After the looper runs, the viewer intent is the first device intent: its MIME type
		// follows the .txt extension and its path points into the download directory.
		host.step();
		Intent view = host.deviceIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType());
		assertEquals(new File(SdcardUtils.getDownloadFileDir(main), name).getPath(), view.getData().getPath());
	}

	@Test
	public void attachmentFailuresAreReported() {
		startAndLogin();
		// 服务器回答 HTML 页面：下载失败
		send(1, "MRemoteBizManager", "download", "{\"resourceId\":\"r1\",\"resourceName\":\"missing.txt\"}");
		// A failed download must leave no partial file behind in the download directory.
		waitForDialog("下载文件失败!");
		assertEquals(0, SdcardUtils.getDownloadFileDir(main).list().length);
		// An empty name and a name reaching outside the download folder with .. are each refused
		// with a toast, and no viewer intent is recorded.
		send(1, "MRemoteBizManager", "viewFile", "\"\"");
		assertEquals("文件名称为空", ShadowToast.getTextOfLatestToast());
		send(1, "MRemoteBizManager", "viewFile", "\"../MAINIFEST.json\"");
		assertEquals("文件不存在！！", ShadowToast.getTextOfLatestToast());
		assertTrue(host.deviceIntents.isEmpty());
	}

	@Test
	public void phoneCallAndTakePhoto() {
		main = startToMain();
		// Both requests are handled by one host.step(), which records intents in start order, so
		// the call comes first and the camera second.
		send(1, "MDeviceServiceManager", "phoneCall", "\"10086\"");
		send(1, "MDeviceServiceManager", "takePhotos", "null");
		host.step();
		assertEquals(Intent.ACTION_CALL, host.deviceIntents.get(0).getAction());
		assertEquals("tel:10086", host.deviceIntents.get(0).getDataString());
		Intent camera = host.deviceIntents.get(1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to a fixed temp file, so returning RESULT_OK with no data
		// Intent is enough; the page then receives that temp path as resourcename along with a
		// success toast.
		assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("/temp/aa.jpg"));
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("拍照成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(response().get("resourcename").asText().endsWith("/temp/aa.jpg"));
	}

	@Test
	public void networkDeviceAppAndServerInfo() throws Exception {
		main = startToMain();
		// The expected state is read straight from MconfigManager and must not be 0. The page gets
		// the same number as a string both from sync and from async.
		String state = new MconfigManager(main).getNetworkState() + "";
		assertNotEquals("0", state);
		assertEquals(state, sync("MDeviceServiceManager", "getNetworkState", "null"));
		assertEquals(state, async(1, "MDeviceServiceManager", "getNetworkState", "null").asText());
		// ANDROID_ID is set first so that getDeviceId can be compared with a known value.
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-42");
		assertEquals("dev-42", sync("MAppManager", "getDeviceId", "null"));
		assertFalse(sync("MAppManager", "getDeviceModel", "null").isEmpty());
		// getAppUrl prefixes the page path with the file URL of the local html folder.
		assertEquals("file://" + SdcardUtils.getDataFile(main, "html").getAbsolutePath() + "/a/b.html", sync("MAppManager", "getAppUrl", "\"/a/b.html\""));
		// getServicePath echoes a known key's path and gives an empty string for an unknown key.
		assertEquals("login", sync("MAppManager", "getServicePath", "\"login\""));
		assertEquals("", sync("MAppManager", "getServicePath", "\"nothing\""));
		// getMainifestVal follows a dotted key path through the manifest and gives null when the
		// path does not exist.
		assertEquals("/home.html", sync("MAppManager", "getMainifestVal", "\"initpage.home\""));
		assertNull(sync("MAppManager", "getMainifestVal", "\"initpage.nothing.here\""));
		assertEquals("10561", JSONUtil.parseJSONString(sync("MServerManager", "getServerInfo", "null")).get("schoolid").asText());
		// Here the server is wrapped in a bindserver object. The new school is visible both in
		// BindService and in the next getServerInfo.
		sync("MServerManager", "putSelectedServerInfo", "{\"bindserver\":{\"schoolid\":\"10562\",\"serverurl\":\"http://127.0.0.1:18561/10562/\"}}");
		assertEquals("10562", BindService.getInstance(main).getBindserverBig().getBindserver().getSchoolid());
		assertEquals("10562", JSONUtil.parseJSONString(sync("MServerManager", "getServerInfo", "null")).get("schoolid").asText());
	}

	@Test
	public void pageCacheStack() {
		main = startToMain();
		// The cache is a stack of JSON strings: peek leaves the top in place, pop removes it, and
		// pop after clear answers null.
		sync("MCacheManager", "push", "{\"page\":1}");
		sync("MCacheManager", "push", "{\"page\":2}");
		assertEquals("{\"page\":2}", sync("MCacheManager", "peek", "null"));
		assertEquals("{\"page\":2}", sync("MCacheManager", "pop", "null"));
		assertEquals("{\"page\":1}", sync("MCacheManager", "peek", "null"));
		sync("MCacheManager", "clear", "null");
		assertNull(sync("MCacheManager", "pop", "null"));
	}

	@Test
	public void settingsPerSchoolAndUser() throws Exception {
		startAndLogin();
		// Message sound defaults to true before any setting is saved.
		assertEquals("true", sync("MConfigManager", "getMessageSound", "null"));
		sync("MConfigManager", "setMessageSound", "\"false\"");
		assertEquals("false", sync("MConfigManager", "getMessageSound", "null"));

		// 设置行由 setMessageSound 建立，夜间模式仍是默认的
		JsonNode night = JSONUtil.parseJSONString(sync("MConfigManager", "getNightMode", "null"));
		assertFalse(night.get("nightmode").asBoolean());
		// Night mode defaults to off with a start hour of 20.
		assertEquals(20, night.get("starttime").asInt());
		// starttime and endtime report only the hours. The minutes reach the push SDK's silence
		// time as start:minute-end:minute without zero padding, so 22, 30, 7, 0 is stored as
		// 22:30-7:0 in the SDK's preferences.
		sync("MConfigManager", "setNightMode", "{\"starthour\":22,\"startminute\":30,\"endhour\":7,\"endminute\":0}");
		night = JSONUtil.parseJSONString(sync("MConfigManager", "getNightMode", "null"));
		assertTrue(night.get("nightmode").asBoolean());
		assertEquals(22, night.get("starttime").asInt());
		assertEquals(7, night.get("endtime").asInt());
		assertEquals("22:30-7:0", main.getSharedPreferences("jpush_stand_in", 0).getString("silence", null));
		// Setting night mode leaves the sound setting made earlier unchanged.
		assertEquals("false", sync("MConfigManager", "getMessageSound", "null"));

		// Turning receiving off stops the push SDK and turning it on resumes it, as the SDK's
		// stopped flag shows after each change.
		sync("MConfigManager", "setAllowReceiveMsg", "\"false\"");
		assertEquals("false", sync("MConfigManager", "getAllowReceiveMsg", "null"));
		assertTrue(JPushInterface.isPushStopped(main));
		sync("MConfigManager", "setAllowReceiveMsg", "\"true\"");
		assertEquals("true", sync("MConfigManager", "getAllowReceiveMsg", "null"));
		assertFalse(JPushInterface.isPushStopped(main));
	}
}
