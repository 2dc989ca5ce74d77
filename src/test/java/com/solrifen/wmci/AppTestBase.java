/*
 * Base for the Robolectric tests. Before each test it starts the local servers, resets static
 * fields of BindService and MainifastService through reflection, clears MCacheManager, and creates
 * a fresh AppHost, so each test begins as if in a new process. Helpers launch the app from the
 * launcher, wait for conditions with a timeout, read the URL an activity last loaded, and fetch
 * the object the page sees as wmci_android.
 */
package com.solrifen.wmci;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import com.solrifen.scut.R;
import com.solrifen.wmci.basee.service.BindService;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.js.WmciMobileJS;
import com.solrifen.wmci.manager.data.MCacheManager;
import com.solrifen.wmci.ui.MainActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

/**
 * 测试基类：本机的替身服务器，每个测试一个新的应用进程（清空应用的静态状态），由 AppHost 做 Android 宿主
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Replaced in every setup, so no test sees another test's activities.
	 */
	protected AppHost host;

	@Before
	public void newProcess() throws Exception {
		// Run first so the servers are up before anything in the app can reach them.
		AppHost.startServers();
		// Field names must match the declared fields exactly; a renamed field throws
		// NoSuchFieldException and fails setup.
		for (String name : new String[] { "service", "bindServerBig", "context" }) {
			setStatic(BindService.class, name);
		}
		for (String name : new String[] { "service", "mainifest", "mainifestJson", "context" }) {
			setStatic(MainifastService.class, name);
		}
		MCacheManager.clear();
		host = new AppHost();
	}

	@After
	public void selectServerBack() throws Exception {
		// startServers runs again after each test as well, so the next test starts from the same
		// server state.
		AppHost.startServers();
	}

	private static void setStatic(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		// A null target is allowed because these fields are static; setAccessible lets reflection
		// write private fields.
		f.set(null, null);
	}

	/** 从启动器启动应用 */
	protected Activity start(android.os.Bundle extras) {
		// Launches the app's entry activity by explicit component with ACTION_MAIN, like a
		// launcher tap.
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(
				new ComponentName(AppHost.PACKAGE, "com.solrifen.wmci.ui.LoadBindServerActivity"));
		if (extras != null) {
			intent.putExtras(extras);
		}
		return host.launch(intent);
	}

	/** 启动应用并等到主界面加载了页面 */
	protected MainActivity startToMain() {
		start(null);
		// Being on top is not enough; the main screen also has to have loaded a URL before the
		// test continues.
		waitFor(() -> host.top() instanceof MainActivity && url(host.top()) != null);
		return (MainActivity) host.top();
	}

	protected void waitFor(java.util.function.BooleanSupplier condition) {
		// Waits up to 15000 ms of host time, then fails the test with an AssertionError.
		if (!host.runUntil(condition, 15000)) {
			throw new AssertionError("等待超时");
		}
	}

	protected static String url(Activity activity) {
		return AppHost.loadedUrl(activity);
	}

	/** 页面看到的 wmci_android 对象 */
	protected static WmciMobileJS bridge(Activity activity) {
		WebView webView = activity.findViewById(R.id.wv_wmci_main);
		// Uses the Robolectric shadow to fetch the JavaScript interface registered under
		// wmci_android on the main WebView.
		return (WmciMobileJS) shadowOf(webView).getJavascriptInterface("wmci_android");
	}

	/** 应用的学校文件夹 */
	protected static File schoolDir(String schoolId) {
		// Each school gets a folder named by its id inside the app's files directory.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), schoolId);
	}
}
