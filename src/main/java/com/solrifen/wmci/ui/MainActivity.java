/*
 * Hosts the app's web client in a WebView and decides which page it opens. onCreate sets up the
 * WebView, registers WmciMobileJS as "wmci_android", reads the manifest and calls initData.
 * initData closes the activity if there is no manifest, logs in with a cloud sign if the intent
 * carries one, and otherwise opens home or login depending on stored login info. A full-screen
 * overlay, rlBg, covers page loads and commands, and the cmdLoading flag links the two. The back
 * key either steps back inside the page or offers to log out and exit.
 */
package com.solrifen.wmci.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.scut.R;
import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.activity.BaseActivity;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.CloudLoginEntity;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.js.WmciMobileJS;
import com.solrifen.wmci.manager.account.MAccountManager;
import com.solrifen.wmci.manager.account.entity.LoginInfo;
import com.solrifen.wmci.manager.data.MCacheManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.WmciUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
public class MainActivity extends BaseActivity {

	private WebView webView;

	private Mainifest mainifest;

	private RelativeLayout rlBg;

	// Set when a command shows the overlay. The next onPageStarted clears it instead of showing
	// the overlay again, and onExecCmdAfterward hides the overlay only while the flag is still
	// set.
	private boolean cmdLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		rlBg = (RelativeLayout) findViewById(R.id.rl_load_bg);

		webView = (WebView) findViewById(R.id.wv_wmci_main);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// setAllowFileAccessFromFileURLs exists only from API 16, which is why the version is
		// checked.
		if (Build.VERSION.SDK_INT >= 16) {
			webView.getSettings().setAllowFileAccessFromFileURLs(true);
		}
		webView.setWebChromeClient(new WmciWebChromeClient());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置特殊的UA
		webView.getSettings().setUserAgentString(WmciUtil.getUserAgent());

		rlBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rlBg.setVisibility(View.GONE);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				rlBg.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (cmdLoading) {
					cmdLoading = false;
				} else {
					rlBg.setVisibility(View.VISIBLE);
				}
				// A URL containing PC_LOGIN_URL means the session has ended: the app's own login
				// page is loaded, and super is not called for that URL.
				if (url.indexOf(Constants.PC_LOGIN_URL) != -1) {
					Toast.makeText(MainActivity.this, "登陆超时，请重新登陆",
							Toast.LENGTH_SHORT).show();
					toLogin();
				} else
					super.onPageStarted(view, url, favicon);
			}

			// 如果有错误则执行这里
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the content with the error view built from the current
				// manifest.
				WebViewHandler.buildWebView(webView, MainActivity.this,
						mainifest).showError();
			}
		});
		WmciMobileJS wmciMobileJS = new WmciMobileJS(webView, this);
		webView.addJavascriptInterface(wmciMobileJS, "wmci_android");

		rlBg.setVisibility(View.VISIBLE);

		// Must be set before initData, which finishes the activity when it is null.
		this.mainifest = MainifastService.getInstance(this).getMainifest();

		initData();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in initData return this new intent, so a cloud sign carried by
		// it is picked up.
		setIntent(intent);

		mainifest = (Mainifest) intent.getSerializableExtra(Constants.KEY_MAINIFEST);

		// With login info cleared, loadPage shows the login page unless something sets the login
		// info again first.
		WmciApplication.getWmciApplication().setLoginInfo(null);
		
		initData();
		LogWmci.v("mainActivity  onNewIntent"); 
	}

	private void initData() {
		if (mainifest == null) {
			finish();
		} else {
			String mSign = getIntent().getStringExtra(Constants.CLOUD_SIGN_KEY);
			if (mSign != null) {
				LogWmci.d("MainActivity接收到数字校园启动APP: " + mSign);
				loginByCloudSign(mSign);
			} else {
				loadPage();
			}
		}
	}

	private void loadPage() {
		if (WmciApplication.getWmciApplication().getLoginInfo() != null) {
			toHome();
		} else {
			toLogin();
		}
	}

	// Sends the request
	// {"parsetype":0,"execcmd":{"cmdid":LOGIN_CMDID,"execparams":cloudLoginEntity}} as JSON to
	// MAccountManager.login. Success, error and a failure to build the request all end in
	// loadPage, so the user always reaches home or login.
	private void loginByCloudSign(String mSign) {
		IRequestCallBackInterface callback = new IRequestCallBackInterface() {
			@Override
			public void updateProgress(String data) {
			}

			@Override
			public void callback(String data) {
				try {
					LogWmci.v("移动校园登陆成功，登陆信息" + data);
					// Takes the login info from the application rather than from data, then saves
					// it as both a stored account and the default account; a failure here is only
					// logged.
					LoginInfo loginUserInfo = WmciApplication
							.getWmciApplication().getLoginInfo();

					MAccountManager accountM = new MAccountManager(
							MainActivity.this);
					accountM.saveAccount(JSONUtil
							.writeEntityToJSONString(loginUserInfo));

					accountM.setDefaultAccount(JSONUtil
							.writeEntityToJSONString(loginUserInfo));
				} catch (Exception e) {
					LogWmci.v("移动校园登陆异常，获取登陆信息错误" + e.toString());
				}
				loadPage();
			}

			@Override
			public void onError(ErrorObj errObj) {
				try {
					LogWmci.v("移动校园登陆错误，错误信息"
							+ JSONUtil.writeEntityToJSONString(errObj));
				} catch (Exception e) {
				}
				loadPage();
			}
		};

		MAccountManager accountM = new MAccountManager(this);
		try {
			LogWmci.d("MainActivity loginByCloudSign: " + mSign);
			CloudLoginEntity cloudLoginEntity = new CloudLoginEntity(mSign,
					this);

			Map<String, Object> loginMap = new HashMap<String, Object>();

			loginMap.put("parsetype", 0);
			Map<String, Object> execParamsMap = new HashMap<String, Object>();
			execParamsMap.put("cmdid",
					Constants.LOGIN_CMDID);
			execParamsMap.put("execparams", cloudLoginEntity);
			loginMap.put("execcmd", execParamsMap);

			LogWmci.d("MainActivity accountManager.login: "
					+ JSONUtil.writeEntityToJSONString(loginMap));
			accountM.login(JSONUtil.writeEntityToJSONString(loginMap), callback);
		} catch (Exception e) {
			e.printStackTrace();
			loadPage();
		}
	}

	private void toLogin() {
		WebViewHandler.buildWebView(webView, this, mainifest).toLogin();
	}

	private void toHome() {
		WebViewHandler.buildWebView(webView, this, mainifest).toHome();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A non-null cached entry means the page should handle back itself rather than exiting
			// the client.
			final String pushdata = MCacheManager.peek();
			if (pushdata != null) {
				// 页面处于编辑状态，弹出确定是否退出编辑
				try {
					JsonNode jsonData = JSONUtil.parseJSONString(pushdata);
					// Reads the node's printed text: a JSON true prints as true and triggers the
					// prompt, while a quoted "true" prints with its quotes and counts as false.
					if (jsonData.get("confirm") != null
							&& Boolean.valueOf(jsonData.get("confirm")
									.toString())) {
						new AlertDialog.Builder(this)
								.setTitle("确认")
								.setMessage("当前页面正在编辑状态，确认返回前一页？")
								.setPositiveButton("是",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												webView.loadUrl("javascript:wmci_android.checkPageOk(typeof wmci)");
												webView.loadUrl("javascript:nativeWebBridge.back()");
											}
										}).setNegativeButton("否", null).show();

					} else {
						webView.loadUrl("javascript:wmci_android.checkPageOk(typeof wmci)");
						webView.loadUrl("javascript:nativeWebBridge.back()");
					}
					// Returning here skips the exit prompt below. If parsing fails, the app goes
					// home instead and still falls through to the exit prompt.
					return r;
				} catch (Exception jexp) {
					toHome();
				}
			}

			// Reached when nothing is cached or parsing failed. Choosing yes logs out, clears
			// login info without waiting for the logout reply and finishes the activity. Back is
			// consumed in every case because r stays true.
			new AlertDialog.Builder(this)
					.setTitle("确认")
					.setMessage("是否退出客户端？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									MAccountManager accountM = new MAccountManager(
											MainActivity.this);
									accountM.logout(new IRequestCallBackInterface() {
										@Override
										public void updateProgress(String data) {
										}

										@Override
										public void callback(String data) {
											LogWmci.v("登录结果：" + data);
										}

										@Override
										public void onError(ErrorObj errObj) {
										}
									});
									WmciApplication.getWmciApplication()
											.setLoginInfo(null);
									finish();
								}
							}).setNegativeButton("否", null).show();

		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	@Override
	public void onExecCmdBefore() {
		rlBg.setVisibility(View.VISIBLE);
		// Set after showing the overlay so that a page load started by this command is not treated
		// as a new load.
		cmdLoading = true;
	}

	@Override
	public void onExecCmdAfterward() {
		if (cmdLoading) {
			rlBg.setVisibility(View.GONE);
			cmdLoading = false;
		}
	}

}
