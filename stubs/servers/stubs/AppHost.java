package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.BindException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动宿主：在 Robolectric 下从启动器运行本应用，只做 Android 宿主的那部分事情——
 * 创建被启动的 Activity 并运行其生命周期与主线程消息循环，按应用自己的 Intent 启动应用要求的 Activity，
 * 把 Activity 的结果交回调用者；设备的意图（拨号、相机、安装器、文件查看）只记录下来。
 * 同时在本机启动选择学校与学校服务器的替身。
 *
 * 运行：mvn -q test -Dtest=AppHost -Dextras="m_sign=sign-zhangsan"（extras 可省略，多个用逗号分开）。
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static final File DATA = new File("stubs/data");
	public static final String PACKAGE = "com.solrifen.scut";

	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	/** 为结果而启动的 Activity -> {调用者, 启动它的 Intent} */
	private final Map<Activity, Object[]> forResult = new HashMap<>();
	/** 存活的 Activity，最后一个在最上面 */
	public final List<Activity> activities = new ArrayList<>();
	/** 交给设备（其他应用）的意图 */
	public final List<Intent> deviceIntents = new ArrayList<>();
	private boolean print;
	private final Map<Object, String> shown = new HashMap<>();

	public static SelectServer selectServer;
	public static SchoolServer schoolServer;

	/** 启动两个替身服务器；已在运行（本进程的另一个类加载器启动的）时不再启动 */
	public static void startServers() throws Exception {
		try {
			if (selectServer == null || !selectServer.isAlive()) {
				selectServer = new SelectServer("127.0.0.1", 80, DATA);
				selectServer.start();
			}
			if (schoolServer == null) {
				schoolServer = new SchoolServer("127.0.0.1", 18561, DATA);
				schoolServer.start();
			}
		} catch (BindException e) {
			// 已在运行
		}
	}

	public AppHost() {
		// 设备有SD卡
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ShadowAlertDialog.reset();
	}

	/** 按应用的 Intent 启动一个 Activity；singleTask/singleTop 且已存在时交给它的 onNewIntent */
	public Activity launch(Intent intent) {
		try {
			ComponentName component = intent.getComponent();
			Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
			ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0);
			for (Activity alive : activities) {
				// Any live instance of the class is reused whenever the launch mode is not
				// standard, wherever it sits in the list, and the screens above it are not
				// finished. Android's singleTop reuses an instance only when it is on top, and
				// singleTask clears the screens above it.
				if (alive.getClass() == cls && info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
					controllers.get(alive).newIntent(intent);
					return alive;
				}
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			Activity activity = controller.get();
			controllers.put(activity, controller);
			activities.add(activity);
			log("屏幕：" + cls.getSimpleName());
			return activity;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 运行一次主线程消息循环，处理应用启动的 Activity、结束的 Activity */
	public void step() {
		shadowOf(Looper.getMainLooper()).idle();
		// 取出的顺序是后启动的在前
		List<Intent> intents = new ArrayList<>();
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			intents.add(0, next);
		}
		for (Intent started : intents) {
			Activity caller = top();
			if (started.getComponent() != null && PACKAGE.equals(started.getComponent().getPackageName())) {
				Activity activity = launch(started);
				if (caller != null && caller != activity) {
					// Every screen started inside the package gets its result passed back to its
					// caller on finishing, even when plain startActivity started it, unlike
					// Android, which returns results only to startActivityForResult.
					forResult.put(activity, new Object[] { caller, started });
				}
			} else {
				// Intents that do not target this package are only recorded, never resolved or
				// run.
				deviceIntents.add(started);
				log("设备意图：" + started.getAction() + " " + started.getDataString());
			}
		}
		for (Activity activity : new ArrayList<>(activities)) {
			if (activity.isFinishing()) {
				ActivityController<? extends Activity> controller = controllers.remove(activity);
				controller.pause().stop().destroy();
				activities.remove(activity);
				log("关闭：" + activity.getClass().getSimpleName());
				Object[] request = forResult.remove(activity);
				ShadowActivity shadow = shadowOf(activity);
				if (request != null && activities.contains(request[0])) {
					shadowOf((Activity) request[0]).receiveResult((Intent) request[1], shadow.getResultCode(), shadow.getResultIntent());
				}
			}
		}
		report();
	}

	public Activity top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** 运行直到条件成立，最多 timeoutMs 毫秒 */
	public boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** 某 Activity 的 WebView 最后加载的地址 */
	public static String loadedUrl(Activity activity) {
		WebView webView = activity.findViewById(com.solrifen.scut.R.id.wv_wmci_main);
		return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
	}

	private void report() {
		if (!print) {
			return;
		}
		for (Activity activity : activities) {
			String url = loadedUrl(activity);
			if (url != null && !url.equals(shown.put(activity, url))) {
				log(activity.getClass().getSimpleName() + " 的 WebView 加载：" + url);
			}
		}
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && shown.put(toast, "") == null) {
			log("提示：" + ShadowToast.getTextOfLatestToast());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && shown.put(dialog, "") == null) {
			TextView message = dialog.findViewById(android.R.id.message);
			log("对话框：" + (message == null ? "" : message.getText()));
		}
	}

	private void log(String line) {
		if (print) {
			System.out.println("[app] " + line);
		}
	}

	/** 从启动器启动应用，打印到达的每个屏幕和它的 WebView 加载的内容 */
	@Test
	public void run() throws Exception {
		startServers();
		print = true;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName(PACKAGE, "com.solrifen.wmci.ui.LoadBindServerActivity"));
		String extras = System.getProperty("extras", "");
		for (String pair : extras.split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				if ("true".equals(kv[1]) || "false".equals(kv[1])) {
					intent.putExtra(kv[0].trim(), Boolean.parseBoolean(kv[1]));
				} else {
					intent.putExtra(kv[0].trim(), kv[1]);
				}
			}
		}
		launch(intent);
		runUntil(() -> activities.isEmpty(), Long.getLong("seconds", 15) * 1000);
	}
}
