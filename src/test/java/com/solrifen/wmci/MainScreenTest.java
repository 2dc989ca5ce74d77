/*
 * Checks the main screen end to end through the page bridge. It covers login with a right and a
 * wrong password, and starting with a sign extra, both from the launcher and while the app is
 * already running. It also covers keeping each answer with its request, answering an unreadable
 * request on the main thread, and logging out on the server. The rest tests both back-key dialogs
 * and the page check, the blank view and error page switches.
 */
package com.solrifen.wmci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.scut.R;
import com.solrifen.wmci.ui.MainActivity;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.SharedPreferencesUtile;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 主界面：登录、数字校园登录、注销、返回键、页面检查（任务8-12）
 */
public class MainScreenTest extends BridgeTestBase {

	@Test
	public void loginFromPageKeepsInfoStartsPushAndAnswersPage() {
		startAndLogin();
		assertEquals("u001", WmciApplication.getWmciApplication().getLoginInfo().getUserid());
		// Push setup finishes after login, so the test waits for its cached flag rather than
		// checking once.
		waitFor(() -> "true".equals(SharedPreferencesUtile.getValue(main, "jpushstartcache")));
	}

	@Test
	public void wrongPasswordIsAnsweredAndNothingKept() {
		main = startToMain();
		JsonNode answer = login("zhangsan", "wrong");
		assertFalse(answer.get("success").asBoolean());
		// A failed login must leave no login info in the application.
		assertNull(WmciApplication.getWmciApplication().getLoginInfo());
	}

	@Test
	public void cloudSignLoginSavesDefaultAccountAndOpensHome() {
		Bundle extras = new Bundle();
		// Passing m_sign at launch logs in without the login page and then opens the home page.
		extras.putString("m_sign", "sign-zhangsan");
		start(extras);
		waitFor(() -> host.top() instanceof MainActivity && url(host.top()) != null && url(host.top()).endsWith("/home.html"));
		main = (MainActivity) host.top();
		assertEquals("u001", WmciApplication.getWmciApplication().getLoginInfo().getUserid());
		// The sign login also has to save the account, so it shows up as the current one and in
		// the account list.
		assertTrue(sync("MAccountManager", "getCurrentAccount", "null").contains("\"username\":\"张三\""));
		assertTrue(sync("MAccountManager", "getAccountList", "null").contains("\"loginname\":\"zhangsan\""));
	}

	@Test
	public void cloudSignStartWhileRunningLogsIn() {
		main = startToMain();
		Bundle extras = new Bundle();
		extras.putString("m_sign", "sign-lisi");
		start(extras);
		// A second launch with a sign has to reuse the running main screen, which stays on top,
		// and switch it to the other user.
		waitFor(() -> url(main) != null && url(main).endsWith("/home.html") && host.top() == main);
		assertEquals("u002", WmciApplication.getWmciApplication().getLoginInfo().getUserid());
	}

	@Test
	public void eachAnswerGoesToItsOwnRequest() throws Exception {
		main = startToMain();
		// 登录的回答还没回来，页面又发出一个请求
		send(2, "MAccountManager", "login", loginArgs("zhangsan", "123456"));
		// A second request, id r2, is sent while the login answer, id r1, is still pending.
		bridge(main).reqeustNative("{\"type\":1,\"async\":true,\"requestID\":\"r2\",\"managerName\":\"MDeviceServiceManager\",\"methodName\":\"getNetworkState\",\"args\":null}");
		waitFor(() -> url(main).contains("u001"));
		String u = url(main);
		// The URL that carries the login user id must be tagged r1, so answers are not mixed up
		// between requests.
		assertEquals("r1", JSONUtil.parseJSONString(u.substring(RESPONSE.length(), u.length() - 1)).get("requestID").asText());
	}

	@Test
	public void unreadableRequestIsAnsweredOnTheMainThread() throws Exception {
		main = startToMain();
		String page = url(main);
		// 页面的请求在 JavaBridge 线程上到达
		HandlerThread javaBridge = new HandlerThread("JavaBridge");
		javaBridge.start();
		CountDownLatch done = new CountDownLatch(1);
		// Sends the request from a separate thread named like the WebView's bridge thread, as a
		// real page would.
		new Handler(javaBridge.getLooper()).post(() -> {
			bridge(main).reqeustNative("{not json");
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		javaBridge.quit();
		// Nothing has been loaded yet, because the answer is posted to the main thread.
		assertEquals(page, url(main));
		host.step();
		// Once the main looper has run, the error comes back through a different callback,
		// responseFromNative with a quoted argument.
		assertTrue(url(main).startsWith("javascript:responseFromNative('"));
	}

	@Test
	public void remoteLogoutEndsTheSession() {
		startAndLogin();
		assertTrue(async(2, "MAccountManager", "logout", "null").get("success").asBoolean());
		// 会话已结束：服务器不再承认这个令牌
		assertFalse(async(2, "MAccountManager", "logout", "null").get("success").asBoolean());
	}

	@Test
	public void backKeyExitDialogLogsOutAndCloses() {
		startAndLogin();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出客户端？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// Confirming has to log out and finish the activity; step lets the posted work run first.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertNull(WmciApplication.getWmciApplication().getLoginInfo());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backKeyWithEditStateConfirmsThenGoesBack() {
		main = startToMain();
		// Pushing confirm true into the cache marks the page as being edited, so back asks before
		// leaving.
		sync("MCacheManager", "push", "{\"confirm\":true}");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前页面正在编辑状态，确认返回前一页？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		// After confirmation, back is passed to the page script and the activity stays open.
		assertEquals("javascript:nativeWebBridge.back()", url(main));
		assertFalse(main.isFinishing());

		// 不需要确认时直接返回，没有对话框
		sync("MCacheManager", "push", "{\"confirm\":false}");
		// Clears the remembered dialog, so a null result below shows that no dialog was opened.
		ShadowAlertDialog.reset();
		((WebView) main.findViewById(R.id.wv_wmci_main)).loadUrl("about:blank");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// With confirm false, back goes straight to the page script and shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("javascript:nativeWebBridge.back()", url(main));
	}

	@Test
	public void checkPageReplaceViewAndErrorPage() {
		main = startToMain();
		String login = url(main);
		// object means the page is fine, so the same page stays loaded.
		bridge(main).checkPageOk("object");
		assertEquals(login, url(main));
		bridge(main).checkPageOk("undefined");
		// undefined does not reload at once; the switch to the home page comes only after the main
		// looper runs.
		assertEquals(login, url(main));
		host.step();
		assertEquals(login.replace("/login.html", "/home.html"), url(main));
		bridge(main).replaceView();
		host.step();
		// replaceView loads the blank home page from the same folder, again after a step.
		assertEquals(login.replace("/login.html", "/home_blank.html"), url(main));
		WebView webView = main.findViewById(R.id.wv_wmci_main);
		// A load error passed to the WebView client switches the screen straight to the bundled
		// error page in the app's assets.
		shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net", "http://x/");
		assertEquals("file:///android_asset/000.html", url(main));
	}
}
