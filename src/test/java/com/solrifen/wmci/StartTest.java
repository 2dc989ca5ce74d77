/*
 * Covers app start and school binding. The cases are: the path from LoadBindServerActivity to
 * MainActivity showing the school's unpacked login page, the exit when there is no network,
 * choosing a school on the select page, the fallbacks used when the select server is down, page
 * packages that must be fetched again, the version update and the splash picture. Tests needing a
 * second start call newProcess() before start(). Server failures are produced by stopping or
 * breaking the shared servers held in AppHost, which later tests reuse.
 */
package com.solrifen.wmci;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrifen.scut.R;
import com.solrifen.wmci.basee.service.BindService;
import com.solrifen.wmci.ui.LoadBindServerActivity;
import com.solrifen.wmci.ui.MainActivity;
import com.solrifen.wmci.ui.UpdateApkActivity;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/**
 * 启动与绑定学校（任务1-7）
 */
public class StartTest extends AppTestBase {

	/**
	 * Select page address; tests compare it with and without an appended query.
	 */
	private static final String SELECT_PAGE = LoadBindServerActivity.url;

	@Test
	public void plainStartBindsSchoolAndOpensItsUnzippedLoginPage() {
		// A plain start must end with MainActivity as the only live screen, showing login.html
		// from the local html folder, and with bindService.json in the wmci folder naming school
		// 10561.
		MainActivity main = startToMain();
		File html = SdcardUtils.getDataFile(main, "html");
		assertEquals("file://" + html.getAbsolutePath() + "/login.html", url(main));
		assertTrue(new File(html, "login.html").isFile());
		String binding = new String(readAll(new File(SdcardUtils.getDirectoryByName(main, "wmci"), "bindService.json")));
		assertTrue(binding, binding.contains("\"schoolid\":\"10561\""));
		assertTrue(host.activities.size() == 1);
	}

	@Test
	public void noNetworkToastsAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, so the load screen toasts and finishes
		// itself.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity load = start(null);
		assertEquals("无网络连接，请检查你的网络设置！", ShadowToast.getTextOfLatestToast());
		assertTrue(load.isFinishing());
	}

	@Test
	public void selectSchoolFromPageBindsTheChosenSchool() {
		MainActivity main = startToMain();
		// selectSchool reopens LoadBindServerActivity with the argument appended to the select
		// page as its query.
		bridge(main).selectSchool("abc");
		waitFor(() -> host.top() instanceof LoadBindServerActivity && url(host.top()) != null);
		assertEquals(SELECT_PAGE + "?abc", url(host.top()));
		// 选择页面上的选择：被 LoadBindServerActivity 拦截
		bridge(host.top()).reqeustNative("{\"type\":1,\"managerName\":\"MServerManager\",\"methodName\":\"putSelectedServerInfo\","
				+ "\"args\":{\"schoolid\":\"10562\",\"clientcaption\":\"示例师范学院\",\"serverurl\":\"http://127.0.0.1:18561/10562/\"}}");
		// The stack must collapse back to the original MainActivity, which then loads the chosen
		// school's login page from its server, not from disk.
		waitFor(() -> host.activities.size() == 1 && "http://127.0.0.1:18561/10562/pages/login.html".equals(url(main)));
		assertEquals("10562", BindService.getInstance(main).getBindserverBig().getBindserver().getSchoolid());
	}

	@Test
	public void selectServerDownFallsBackToSchoolIdManifestOnDisk() throws Exception {
		startToMain();
		Bundle extras = new Bundle();
		extras.putString(LoadBindServerActivity.C_sLoadBind_SchoolID, "10561");
		restartWithSelectServerDownOpens10561(extras);
	}

	@Test
	public void selectServerDownFallsBackToDefaultAccount() throws Exception {
		MainActivity main = startToMain();
		// A default account is stored and the saved binding deleted, so only the account can
		// supply the school.
		bridge(main).reqeustNative("{\"type\":1,\"managerName\":\"MAccountManager\",\"methodName\":\"setDefaultAccount\",\"args\":{\"username\":\"张三\",\"loginname\":\"zhangsan\"}}");
		new File(SdcardUtils.getDirectoryByName(main, "wmci"), "bindService.json").delete();
		restartWithSelectServerDownOpens10561(null);
	}

	@Test
	public void selectServerDownFallsBackToStoredBinding() throws Exception {
		// With no extras and no account, the binding file saved by the first start is what
		// remains.
		startToMain();
		restartWithSelectServerDownOpens10561(null);
	}

	/** 新的应用进程，选择学校服务器不可用时启动，应打开 10561 的登录页 */
	private void restartWithSelectServerDownOpens10561(Bundle extras) throws Exception {
		newProcess();
		AppHost.selectServer.stop();
		start(extras);
		waitFor(() -> host.top() instanceof MainActivity && url(host.top()) != null);
		assertTrue(url(host.top()).endsWith("/10561/html/login.html"));
	}

	@Test
	public void selectServerDownWithNothingStoredShowsSelectPage() throws Exception {
		// With nothing stored and the server down, the load screen shows the select page itself.
		AppHost.selectServer.stop();
		Activity load = start(null);
		waitFor(() -> url(load) != null);
		assertEquals(SELECT_PAGE, url(load));
		// 页面中的链接：选择学校服务器的留在应用里，其他的交给浏览器
		WebView webView = load.findViewById(R.id.wv_wmci_main);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// A select-page link loads in the same WebView. A link to another host leaves the loaded
		// page unchanged and, after host.step(), is recorded as the first device intent.
		client.shouldOverrideUrlLoading(webView, SELECT_PAGE + "?abc");
		assertEquals(SELECT_PAGE + "?abc", url(load));
		client.shouldOverrideUrlLoading(webView, "http://other.example/a.html");
		host.step();
		assertEquals(SELECT_PAGE + "?abc", url(load));
		assertEquals("http://other.example/a.html", host.deviceIntents.get(0).getDataString());
	}

	@Test
	public void corruptManifestOfGivenSchoolShowsSelectPage() throws Exception {
		startToMain();
		// A lone brace makes the manifest unparsable, so even with the school id given the start
		// falls back to the select page with a parse-failure toast.
		Files.write(new File(schoolDir("10561"), "MAINIFEST.json").toPath(), "{".getBytes());
		newProcess();
		AppHost.selectServer.stop();
		Bundle extras = new Bundle();
		extras.putString(LoadBindServerActivity.C_sLoadBind_SchoolID, "10561");
		Activity load = start(extras);
		waitFor(() -> url(load) != null);
		assertEquals(SELECT_PAGE, url(load));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解析MAINIFEST.json失败！"));
	}

	@Test
	public void failedPagePackageDownloadIsFetchedAgainNextStart() throws Exception {
		// The finally block resets the shared server so that later starts get a good package. No
		// androidphone.zip may be left behind, so the next cold start downloads again and reaches
		// login.
		AppHost.schoolServer.zipBroken = true;
		try {
			Activity load = start(null);
			waitFor(() -> url(load) != null);
			assertEquals(SELECT_PAGE, url(load));
			assertFalse(SdcardUtils.getDataFile(load, "html/androidphone.zip").exists());
		} finally {
			AppHost.schoolServer.zipBroken = false;
		}
		newProcess();
		assertTrue(url(startToMain()).endsWith("/10561/html/login.html"));
	}

	@Test
	public void pagePackageFoldersSharingAPrefixKeepTheirNames() throws Exception {
		File zip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pages.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// The folders site and site2 share the prefix site, and both must come out under their
			// own names; the target is given with a trailing slash.
			for (String name : new String[] { "site/a.html", "site2/b.html" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes());
			}
		}
		File dir = new File(zip.getParentFile(), "pages");
		SdcardUtils.unZipFiles(zip, dir.getAbsolutePath() + "/");
		assertTrue(new File(dir, "site/a.html").isFile());
		assertTrue(new File(dir, "site2/b.html").isFile());
	}

	@Test
	public void versionNotAllowedOffersUpdateAndHandsApkToInstaller() throws Exception {
		// An installed versionName of 0.9 makes the start offer an update. After the positive
		// button, the downloaded APK must reach the installer as a device intent of
		// package-archive type, with no UpdateApkActivity left alive.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(AppHost.PACKAGE).versionName = "0.9";
		start(null);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !host.deviceIntents.isEmpty());
		Intent install = host.deviceIntents.get(0);
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(new String(readAll(apk)).startsWith("stand-in APK of school 10561"));
		assertTrue(host.activities.stream().noneMatch(a -> a instanceof UpdateApkActivity));
	}

	@Test
	public void changedServerFileVersionClearsCacheAndFetchesPagesAgain() throws Exception {
		MainActivity main = startToMain();
		File school = schoolDir("10561");
		File manifest = new File(school, "MAINIFEST.json");
		// The replace matches the exact spacing of the stored manifest. Lowering serverfileversion
		// from 1 to 0 makes the next start see a change: it toasts 0版本更新到1, empties the html
		// folder (so the marker disappears) and unpacks login.html again.
		Files.write(manifest.toPath(), new String(readAll(manifest)).replace("\"serverfileversion\": \"1\"", "\"serverfileversion\": \"0\"").getBytes("utf-8"));
		File marker = new File(SdcardUtils.getDataFile(main, "html"), "old.html");
		assertTrue(marker.createNewFile());
		newProcess();
		start(null);
		waitFor(() -> host.top() instanceof MainActivity && url(host.top()) != null);
		assertEquals("0版本更新到1", ShadowToast.getTextOfLatestToast());
		assertFalse(marker.exists());
		assertTrue(new File(marker.getParentFile(), "login.html").isFile());
	}

	@Test
	public void splashPictureBecomesLoadingCover() {
		// Only the width is compared, since both pictures are 48 high and 32 tells the school's
		// picture apart.
		Activity load = start(null);
		// 学校的闪屏图片是 32x48，占位图 load 是 48x48
		waitFor(() -> load.findViewById(R.id.rl_load_bg).getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) load.findViewById(R.id.rl_load_bg).getBackground()).getBitmap().getWidth() == 32);
	}

	/**
	 * Turns the checked exception into a RuntimeException so the method can be used inside
	 * expressions and lambdas; any read failure fails the test.
	 */
	static byte[] readAll(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
