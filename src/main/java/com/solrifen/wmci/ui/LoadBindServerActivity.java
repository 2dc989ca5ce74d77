/*
 * Chooses the school server this app binds to, saves that binding, downloads the server's
 * manifest, and hands over to MainActivity once the HTML bundle is ready locally or the manifest
 * allows direct access. The binding comes from one of several sources: a fixed school ID, the
 * default account, the stored binding, a school ID passed in the intent, or a school chosen on the
 * selection web page through the wmci_android bridge. Control then runs through initMainfist,
 * downloadMainifest, loadMainifest, initHtmlZip, checkUnZip and loadHtml. The bindServerBig,
 * mainifest and schoolID fields are shared across these steps, and some are written from AsyncTask
 * background threads. Most failures fall back to toSet(url), which shows the selection page.
 */
package com.solrifen.wmci.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrifen.scut.R;
import com.solrifen.wmci.basee.activity.BaseActivity;
import com.solrifen.wmci.basee.service.BindService;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.entity.communications.RequestEntity;
import com.solrifen.wmci.entity.server.Bindserver;
import com.solrifen.wmci.entity.server.BindserverBig;
import com.solrifen.wmci.js.WmciMobileJS;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.manager.account.MAccountManager;
import com.solrifen.wmci.manager.account.entity.AccountItem;
import com.solrifen.wmci.manager.config.MconfigManager;
import com.solrifen.wmci.utile.AsyncHttpCilentUtil;
import com.solrifen.wmci.utile.CacheUtile;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.MainifestUtile;
import com.solrifen.wmci.utile.SdcardUtils;
import com.solrifen.wmci.utile.SharedPreferencesUtile;
import com.solrifen.wmci.utile.WmciUtil;

import java.io.File;
import java.util.Map;

import org.apache.http.Header;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class LoadBindServerActivity extends BaseActivity {
	// Intent extra keys read in onCreate; loadHtml forwards the isSelectSchool value on to
	// MainActivity.
	public static final String C_sLoadBind_SchoolID = "SchoolID";
	public static final String C_sLoadBind_ISSelectSchoool = "isSelectSchool";

	// getSchoolUrl is queried by loadSchoolById with "?schoolid=" appended. url is the selection
	// page: it is the fallback page, the only host the WebView opens itself, and the
	// selectserverurl stored by most binding paths.
	public static final String getSchoolUrl = "http://school-select.example/selectServer/downloadSchoolInfo";
	public static final String url = "http://school-select.example/selectServer/android.html";
	
	// Intent extra whose value toLoadSchool appends raw after "?" to the selection page URL.
	public static final String SCHOOL_NAME_KEY = "md5schoolname";
	
	private WebView webView;
	
	// Splash overlay: shown while pages load and while the binding and manifest are processed,
	// hidden by onPageFinished and toSet.
	private RelativeLayout rlBg;
	private String flashFileUrl = "";
	// Used for the manifest and HTML zip downloads; loadSchoolById uses a separate client from
	// AsyncHttpCilentUtil instead.
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private boolean isCheckVersion;
	// Set only in loadMainifest's onPostExecute. initHtmlZip, downloadHtmlZip, checkUnZip and
	// loadHtml read it, and the error page builder receives it even while it is still null.
	private Mainifest mainifest;
	private Context context;
	private boolean isSelectSchool = false;
	// Taken from the intent. When null or empty, loadSchool uses the default account or the stored
	// binding; otherwise it reloads the manifest for this ID. loadMainifest overwrites it with the
	// manifest's school ID.
	private String schoolID = null;
	// Current binding. It is replaced by each binding path before initMainfist runs, and
	// loadSchool's second branch and loadMainifest write it from background threads.
	private BindserverBig bindServerBig;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		context = getApplicationContext();
		isSelectSchool  = getIntent().getBooleanExtra(C_sLoadBind_ISSelectSchoool, false);
		 schoolID = getIntent().getStringExtra(C_sLoadBind_SchoolID);
		rlBg = (RelativeLayout)findViewById(R.id.rl_load_bg);
		webView = (WebView)findViewById(R.id.wv_wmci_main);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// setAllowFileAccessFromFileURLs only exists from API 16, so older devices skip it rather
		// than fail on a missing method.
		if (Build.VERSION.SDK_INT >= 16){
			webView.getSettings().setAllowFileAccessFromFileURLs(true);
		}
		webView.setWebChromeClient(new WmciWebChromeClient());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes the selection page come from the network each time it is loaded.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setUserAgentString(WmciUtil.getUserAgent());
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();	//证书无效时不继续加载
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The error page is built with the current mainifest, which is null if no manifest
				// has loaded yet.
				WebViewHandler.buildWebView(webView, LoadBindServerActivity.this, mainifest).showError();
			}
			@Override
			public void onPageFinished(WebView view,final String url) {
				 rlBg.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				rlBg.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 只有选择学校服务器的页面在此打开（页面可调用 wmci_android），其他地址交给浏览器
				if (Uri.parse(LoadBindServerActivity.url).getHost().equals(Uri.parse(url).getHost())) {
					view.loadUrl(url);
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				// Returning true means the WebView never navigates on its own: same-host links are
				// loaded explicitly, and every other host opens in an external viewer.
				return true;
			}
		});
		// Calls the page makes on wmci_android reach interceptedInterface, which hands each parsed
		// request to sHandler.
		WmciMobileJS wmci = new WmciMobileJS(webView, LoadBindServerActivity.this, interceptedInterface);
		webView.addJavascriptInterface(wmci, "wmci_android");

		// The overlay is shown before the network check so something covers the empty WebView at
		// once.
		rlBg.setVisibility(View.VISIBLE);
		
		MconfigManager configManager= new MconfigManager(LoadBindServerActivity.this);
		int networkstate =  configManager.getNetworkState();
		// With no network, the activity finishes immediately and nothing else is loaded.
		if( Constants.C_iNetwork_None==networkstate){
			Toast.makeText(LoadBindServerActivity.this, "无网络连接，请检查你的网络设置！", Toast.LENGTH_LONG).show();
			finish();
			return;
		}else{
			// The school ID is fixed, so the null test always passes and only isSelectSchool picks
			// the branch. False goes to loadSchoolById; true goes to toLoadSchool, which then
			// shows the selection page. Because of this, loadSchool is reached only after
			// loadSchoolById fails.
			String schoolId = "10561";
			if(schoolId != null && !isSelectSchool){
				LogWmci.d("接收到数字校园启动APP 学校ID: " + schoolId);
				loadSchoolById(schoolId);
			}else{
				toLoadSchool();
			}
		}
	}
	
	/**
	 * 通过学校编号加载学校信息
	 * 
	 * @param schoolId 学校ID
	 */
	private void loadSchoolById(String schoolId){
		// A POST with no body; the response text is parsed in onSuccess.
		AsyncHttpClient asyncHttpClient = AsyncHttpCilentUtil.getInstance(context);
		asyncHttpClient.setUserAgent(WmciUtil.getUserAgent());
		String url = getSchoolUrl + "?schoolid="+ schoolId;
		asyncHttpClient.post(context, url, null, Constants.C_sContentType, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				LogWmci.d("加载到学校信息: "+responseString);
				try{
					// The response must be a JSON object with clientcaption, serverurl and
					// schoolid. A missing field makes node.get return null, and the following
					// asText throws; the catch then falls back to toLoadSchool, as it does for any
					// parse or save error.
					JsonNode node = JSONUtil.parseJSONString(responseString);
					bindServerBig = new BindserverBig();
					// Inside the callback, url is the local request URL with the schoolid query,
					// not the selection page field used by the other binding paths.
					bindServerBig.setSelectserverurl(url);
					Bindserver bindserver = new Bindserver();
					bindserver.setClientcaption(node.get("clientcaption").asText());
					bindserver.setServerurl(node.get("serverurl").asText());
					bindserver.setSchoolid(node.get("schoolid").asText());
					bindServerBig.setBindserver(bindserver);
					// The binding is saved before initMainfist so later launches can find it in
					// loadSchool.
					BindService.getInstance(LoadBindServerActivity.this).saveBindserverBig(bindServerBig);
					initMainfist();
				}catch(Exception ex){
					toLoadSchool();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				LogWmci.d("学校信息加载异常: "+responseString);
				toLoadSchool();
			}

		});
	}
	
	
	/**
	 * 加载选择学校关键信息
	 */
	private void toLoadSchool() {
		// In selection mode, a passed school name becomes the query: the name "abc" gives url +
		// "?abc". Outside selection mode, loadSchool looks for a saved binding instead.
		if(isSelectSchool){
			String schoolName = getIntent().getStringExtra(SCHOOL_NAME_KEY);
			String toUrl = url;
			if(schoolName != null){
				toUrl += "?" + schoolName;
			}
			toSet(toUrl);
		}else{
			loadSchool();
		}
	}

	// The handler is created during activity construction on the main thread, so handleMessage
	// runs on the main looper. That matters because JavaScript bridge calls arrive on a WebView
	// background thread, while this work shows a Toast and changes views in initMainfist.
	private final InternalHandler sHandler = new InternalHandler();
	private class InternalHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// msg.obj carries the RequestEntity posted by interceptedInterface; the what code of 1
			// is not checked.
			RequestEntity requestEntity = (RequestEntity) msg.obj;
			if(requestEntity == null){
				Toast.makeText(LoadBindServerActivity.this, "请求参数为空", Toast.LENGTH_SHORT).show();
			}else{
				@SuppressWarnings("unchecked")
				Map<String, Object> mapArgs = (Map<String, Object>)requestEntity.getArgs();
				String serverurl = mapArgs.get("serverurl").toString();
				String clientcaption = mapArgs.get("clientcaption").toString();
				String schoolid = mapArgs.get("schoolid").toString();
				bindServerBig = new BindserverBig();
				bindServerBig.setSelectserverurl(url);
				Bindserver bindserver = new Bindserver();
				bindserver.setClientcaption(clientcaption);
				bindserver.setServerurl(serverurl);
				bindserver.setSchoolid(schoolid);
				bindServerBig.setBindserver(bindserver);
				BindService.getInstance(LoadBindServerActivity.this).saveBindserverBig(bindServerBig);
				initMainfist();
			}
		}
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogWmci.d("onNewIntent中被启动");
		String mSign = intent.getStringExtra(Constants.CLOUD_SIGN_KEY);
		if(mSign != null){
			LogWmci.d(mSign);
		}
	}
	
	private final WmciMobileJS.RequestInterceptedInterface interceptedInterface = new WmciMobileJS.RequestInterceptedInterface() {
		@Override
		public String interceptedRequest(String reqObjStr) {
			RequestEntity requestEntity;
			try {
				requestEntity = JSONUtil.parseJSONString(reqObjStr, RequestEntity.class);
			}catch(Exception ex){
				LogWmci.v("转化请求参数出错："+ex.toString());
				String errorObj = BaseManager.getErrorObj("转化请求参数出错："+ex.toString(), "1", "");
				Toast.makeText(LoadBindServerActivity.this, "转化请求参数出错", Toast.LENGTH_SHORT).show();
				return errorObj;
			}
			Message message = sHandler.obtainMessage(1,
					requestEntity);
			message.sendToTarget();
			return "";
		}
	};
	
	/**
	 * 加载学校信息
	 */
	private void loadSchool(){
		if(schoolID == null || "".equals(schoolID)){
			final AsyncTask<Void, Void, BindserverBig> asycTask = new AsyncTask<Void, Void, BindserverBig>() {
				@Override
				protected BindserverBig doInBackground(Void... params) {
					// The default account takes precedence over the stored binding. With no
					// account, the stored binding is returned, which may be null; onPostExecute
					// then shows the selection page.
					BindserverBig bindServerBigg = null;
					AccountItem accountItem = new MAccountManager(LoadBindServerActivity.this)
							.getDefAccount();
					if (accountItem == null) {
						bindServerBigg = BindService.getInstance(
								getApplicationContext()).getBindserverBig();
					} else {
						String serverurl = accountItem.getServerurl();
						String clientcaption = accountItem
								.getSchoolname();
						String schoolid = accountItem
								.getSchoolid();
						bindServerBigg = new BindserverBig();
						bindServerBigg.setSelectserverurl(url);
						Bindserver bindserver = new Bindserver();
						bindserver.setClientcaption(clientcaption);
						bindserver.setServerurl(serverurl);
						bindserver.setSchoolid(schoolid);
						bindServerBigg.setBindserver(bindserver);
						// loadMainifest caches the splash URL under the school ID as its key, so
						// the splash can be shown before the manifest is downloaded again.
						String filshFileUrl = SharedPreferencesUtile
								.getValue(LoadBindServerActivity.this,
										schoolid);
						if (filshFileUrl != null
								&& !"".equals(filshFileUrl)) {
							bindServerBigg.setFlashurl(filshFileUrl);
						}
						BindService.getInstance(LoadBindServerActivity.this)
								.saveBindserverBig(bindServerBigg);
					}
					return bindServerBigg;
				}

				@Override
				protected void onPostExecute(BindserverBig result) {
					super.onPostExecute(result);
					// The field is assigned here on the UI thread, before initMainfist reads it.
					bindServerBig = result;
					if (result != null) {
						initMainfist();
					} else {
						toSet(url);
					}
				};
			};
			asycTask.execute();
		}else{
			// With a school ID, the manifest for that ID is reloaded and the binding is rebuilt
			// from it. Errors are shown through runOnUiThread because doInBackground is not on the
			// UI thread.
			final AsyncTask<Void, Void, Mainifest> asycTask = new AsyncTask<Void, Void, Mainifest>(){
				@Override
				protected Mainifest doInBackground(Void... params) {
					Mainifest mainifest = null;
					try{
						mainifest = MainifastService.getInstance(getApplicationContext()).reloadMainifest(schoolID);
					}catch(final Exception ex){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(LoadBindServerActivity.this, "解析MAINIFEST.json失败！"+ex.toString(), Toast.LENGTH_LONG).show();
							}
						});
					}
					if(mainifest != null){
						bindServerBig = new BindserverBig();
						bindServerBig.setSelectserverurl(url);
						Bindserver bindserver = new Bindserver();
						bindserver.setClientcaption(mainifest.getClientcaption());
						bindserver.setServerurl(mainifest.getServerurl());
						bindserver.setSchoolid(mainifest.getSchoolid());
						bindServerBig.setBindserver(bindserver);
						// This local url is the splash image URL and shadows the selection page
						// field.
						String url = getFlashPicUrl(mainifest);
						bindServerBig.setFlashurl(url);
						BindService.getInstance(LoadBindServerActivity.this).saveBindserverBig(bindServerBig);
					}
					return mainifest;
				}
				@Override
				protected void onPostExecute(Mainifest result) {
					super.onPostExecute(result);
					if(result == null){
						toSet(url);
					}else{
						initMainfist();
					}
				}
			};
			asycTask.execute();
		}
	}
	
	/**
	 * 获取闪屏页面URL地址
	 */
	private String getFlashPicUrl(Mainifest mainifest) {
		// The splash URL is the server URL with the manifest's flash file path appended directly,
		// with no separator added. For pad builds, only the file name from the last "/" onward is
		// kept, and the serverpath entry for the app type goes in front of it. For example,
		// "img/a.png" becomes serverurl + serverpath entry + "/a.png"; other builds use serverurl
		// + "img/a.png".
		String url = mainifest.getServerurl();
		if(Constants.CURRENT_APP_TYPE.contains("pad")){
			String picname = mainifest.getFlashpic().get(Constants.C_sMainifestKey_Flashpic_File).toString();
			if(picname.indexOf("/") != -1){
				picname = picname.substring(picname.lastIndexOf("/"));
			}
			url += mainifest.getServerpath().get(Constants.CURRENT_APP_TYPE) + picname; 
		}else{
			url += mainifest.getFlashpic().get(Constants.C_sMainifestKey_Flashpic_File).toString();
		}
		return url; 
	}
	
	
	// Hides the overlay and loads the given page in the WebView; most failure paths call it with
	// the selection page.
	private void toSet(String path){
		rlBg.setVisibility(View.GONE);
		webView.loadUrl(path);
	}
	
	
	private void initMainfist() {
		// With no server inside the binding, the selection page is shown. Otherwise, the cached
		// splash image or the default drawable goes behind the overlay, and the manifest is
		// downloaded from the bound server.
		if(bindServerBig.getBindserver() == null){
			toSet(url);
		}else{
			if (bindServerBig != null && bindServerBig.getFlashurl() != null) {
				initFlashFile(bindServerBig.getFlashurl());
				LogWmci.v("加载闪屏图片"+bindServerBig.getFlashurl());
			} else {
				rlBg.setBackgroundResource(R.drawable.load);
			}
			showLoad();
			downloadMainifest();
		}
	}

	private void loadMainifest() {
		
		// Result array: index 0 holds the downloaded manifest and index 1 the previously stored
		// one for the same school. Either may be null.
		AsyncTask<Void, Void, Mainifest[]> asycTask = new AsyncTask<Void, Void, Mainifest[]>() {
			@Override
			protected Mainifest[] doInBackground(Void... params) {
				Mainifest[] mainifest = new Mainifest[2];
				Mainifest newMainifest = null;
				try {
					newMainifest = MainifastService.getInstance(
							getApplicationContext()).getDownloadMainifest();
					mainifest[0] = newMainifest;
					// The old manifest must be read before the copy below, because the copy
					// overwrites the same stored file. Reading it afterwards would make old equal
					// new, and the version comparison would never detect a change.
					Mainifest oldMainifest = MainifestUtile
					.getMainifestFromFile(
						getApplicationContext(), newMainifest.getSchoolid());
					File to = SdcardUtils.getMainifestFile(getApplicationContext(),
							 newMainifest.getSchoolid());
					File form = SdcardUtils.getDownloadMainifestFile(getApplicationContext());
					SdcardUtils.copyFile(form, to);
				
					mainifest[1] = oldMainifest;
				} catch (Exception e) {
					LogWmci.d("加载Mainifest出错："+e.toString());
				}
				// Updates the binding with the manifest's splash URL and school ID, saves it, and
				// caches the splash URL under the school ID for loadSchool's account branch.
				if(bindServerBig != null && newMainifest != null){
					String url = getFlashPicUrl(newMainifest);
					bindServerBig.setFlashurl(url);
					bindServerBig.getBindserver().setSchoolid(newMainifest.getSchoolid());
					BindService.getInstance(LoadBindServerActivity.this).saveBindserverBig(bindServerBig);
					schoolID = newMainifest.getSchoolid();
					SharedPreferencesUtile.saveValue(LoadBindServerActivity.this, schoolID, url);
				}
				return mainifest;
			}

			@Override
			protected void onPostExecute(Mainifest[] mainifestList) {
				super.onPostExecute(mainifestList);
				Mainifest newMainifest = mainifestList[0];
				Mainifest oldMainifest = mainifestList[1];
				if (newMainifest == null) {
					Toast.makeText(LoadBindServerActivity.this, "加载Mainifest出错!",
							Toast.LENGTH_LONG).show();
					toSet(url);
				} else {
					// When the manifest lists allowed versions, the installed versionName must
					// equal one of them. For example, list ["1.0","1.1"] with version "1.2" shows
					// the update dialog and returns before any HTML loads. A null list skips the
					// check.
					String [] allowAppVersions =  newMainifest.getAllowclienversion();
					if(allowAppVersions != null ){
						StringBuffer allow = new StringBuffer("");
						String allowVersion = getVersion();
						boolean isallow = false;
						for (String allowItem : allowAppVersions) {
							allow.append(allowItem).append(",");
							if(allowItem.equals(allowVersion)){
								isallow = true;
							}
						}
						if(!isallow){
							new AlertDialog.Builder(LoadBindServerActivity.this).setTitle("提示").setMessage("发现新版本, 是否更新？")
									.setPositiveButton("确认", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent= new Intent();
									 		intent.setClass(LoadBindServerActivity.this, UpdateApkActivity.class);
									 		startActivity(intent);
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											finish();
										}
									}).show();
							return;
						}
					}
					
					// When the server file version differs from the stored manifest's, the app's
					// cache directory and the WebView cache are cleared so stale pages are not
					// reused.
					if(oldMainifest != null){
						String orgServerfileversion = oldMainifest.getServerfileversion();
						String nowServerfileversion = newMainifest
								.getServerfileversion();
						if (!orgServerfileversion.equals(nowServerfileversion)) {
							File file = SdcardUtils
									.getCurreCacheDirectory(LoadBindServerActivity.this);
							CacheUtile.cleanCustomCache(file.getAbsolutePath());
							webView.clearCache(true);
							Toast.makeText(
									LoadBindServerActivity.this,
									orgServerfileversion + "版本更新到"
											+ nowServerfileversion,
									Toast.LENGTH_LONG).show();
						}
					}
					// Must be set before initHtmlZip, which reads mainifest throughout the rest of
					// the chain.
					mainifest = newMainifest;
					// Reloads the splash image, since the manifest may have changed its URL.
					if(bindServerBig != null && bindServerBig.getFlashurl() != null){
						initFlashFile(bindServerBig.getFlashurl());
					}
					initHtmlZip();
				}
			}
		};
		asycTask.execute();
		
	}

	private void downloadMainifest() {
		File f = SdcardUtils.getDownloadMainifestFile(this);
		// Appends "MAINIFEST.json" directly to the server URL, with no separator added.
		String fileUrl = bindServerBig.getBindserver().getServerurl()
				+ "MAINIFEST.json";
		LogWmci.v("下载Mainifest地址:"+fileUrl);
		if(f != null){
			LogWmci.v("文件保存位置："+f.getAbsolutePath());
		}else{
			LogWmci.v("文件保存位置为空！");
		}
		// On success, the saved file is parsed by loadMainifest. On failure, the partial file is
		// deleted, and the selection page is shown.
		asyncHttpClient.post(fileUrl, new FileAsyncHttpResponseHandler(f) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				loadMainifest();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				if(file != null && file.exists() && file.isFile()){
					file.delete();
				}
				Toast.makeText(LoadBindServerActivity.this, "服务器无法连接,更新失败",
						Toast.LENGTH_LONG).show();
				LogWmci.v("下载清单文件失败:"+throwable.toString());
				toSet(url);
			}

		});
	}


	@SuppressLint("NewApi")
	private void initFlashFile(String flashUrl) {
		// Remembers the URL and loads the image asynchronously; once it arrives, the bitmap
		// replaces the overlay background.
		flashFileUrl = flashUrl;
		imageLoader.loadImage(flashFileUrl, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				rlBg.setBackground(new BitmapDrawable(getResources(), loadedImage));
			}
		});
	}

	private void initHtmlZip() {
		// Only the exact string "false" requires a local HTML bundle: an existing zip goes to
		// checkUnZip, a missing one is downloaded. Any other value, including null, opens
		// MainActivity directly.
		if ("false".equals(mainifest.getDirctaccess())) {
			String fileName = mainifest.getHtmlzip().get(Constants.CURRENT_APP_TYPE)
					.toString();
			File modleFile = SdcardUtils.getDataFile(this, fileName);
			if (modleFile.exists()) {
				checkUnZip();
			} else {
				downloadHtmlZip();
			}
		} else {
			loadHtml();
		}
	}

	private void downloadHtmlZip() {

		// Saves the zip to the same data file that initHtmlZip and checkUnZip look for.
		File modleFile = SdcardUtils.getDataFile(this, mainifest.getHtmlzip()
				.get(Constants.CURRENT_APP_TYPE).toString());
		String fileUrl = mainifest.getServerurl()
				+ mainifest.getHtmlzip().get(Constants.CURRENT_APP_TYPE).toString();
		asyncHttpClient.get(fileUrl, new FileAsyncHttpResponseHandler(modleFile) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				checkUnZip();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					File file) {
				// Deletes the partial zip so initHtmlZip does not treat it as present next time,
				// then falls back to the selection page.
				file.delete();
				Toast.makeText(LoadBindServerActivity.this, "下载html页面包失败"+fileUrl, Toast.LENGTH_LONG)
						.show();
				toSet(url);
				LogWmci.v("下载html页面包失败:"+throwable.toString());
			}

			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				super.onProgress(bytesWritten, totalSize);
				Log.v("wmic", bytesWritten + "    " + totalSize);
			}
		});
	}

	private void checkUnZip() {
		String fileName = mainifest.getHtmlzip().get(Constants.CURRENT_APP_TYPE)
				.toString();
		final File zipFile = SdcardUtils.getDataFile(this, fileName);
		String dir = "html";
		final File modleFile = SdcardUtils.getDataFile(context, dir);
		// The existence of the html directory alone decides; when it exists, the zip is not
		// unpacked again. An unzip failure only shows a toast, and the activity stays on its
		// current screen.
		if (modleFile.exists()) {
			loadHtml();
		} else {
			AsyncTask<Void, Void, Boolean> asycTask = new AsyncTask<Void, Void, Boolean>() {
				@Override
				protected Boolean doInBackground(Void... params) {
					try {
						// The trailing "/" makes the target a directory path for the unpacked
						// files.
						SdcardUtils.unZipFiles(zipFile.getAbsoluteFile(),
								modleFile.getAbsolutePath() + "/");
					} catch (Exception e) {
						LogWmci.v("解压html页面包失败"+e.toString());
						return false;
					}
					return true;
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					if (result) {
						loadHtml();
					} else {
						Toast.makeText(LoadBindServerActivity.this, "解压html页面包失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			};
			asycTask.execute();
		}
	}

	private void loadHtml() {
		// Opens MainActivity with CLEAR_TOP, passing the selection flag, the manifest as a
		// Serializable, and any sign extra from the launching intent, then finishes this activity
		// so Back does not return here.
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(C_sLoadBind_ISSelectSchoool, isSelectSchool);
		Bundle bundle = new Bundle();
		bundle.putSerializable(Constants.KEY_MAINIFEST, mainifest);
		intent.putExtras(bundle);
		//其他应用启动时传入的参数
		String M_SIGN = getIntent().getStringExtra(Constants.CLOUD_SIGN_KEY);
		if(M_SIGN != null){
			LogWmci.d("LoadBindServerActivity数字校园启动APP: " + M_SIGN);
			intent.putExtra(Constants.CLOUD_SIGN_KEY, M_SIGN);
		}
		startActivity(intent);
		this.finish();

	}

	// Shows the overlay while the manifest download runs.
	private void showLoad() {
		rlBg.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取当前应用版本号
	 */
	public String getVersion() {
		// Returns the installed versionName, or null if the package lookup fails. A null version
		// matches no allowed entry, so the version gate would show the update dialog.
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		String version = null;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogWmci.v("为找到对应的应用版本");
		}
		return version;
	}
}
