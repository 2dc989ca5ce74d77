/*
 * Shows a pushed message in a WebView, loading the manifest's "showpushmsg" page either from the
 * local html directory or from the server. The page can reach native code through a WmciMobileJS
 * object bound as "wmci_android". The loading overlay rlBg is shown when a page starts loading and
 * hidden when it finishes. The cmdLoading flag coordinates the overlay between the
 * onExecCmdBefore/onExecCmdAfterward hooks and onPageStarted. Back steps through WebView history
 * and, once there is no history left, offers to log out and close.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrifen.scut.R;
import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.activity.BaseActivity;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.js.WmciMobileJS;
import com.solrifen.wmci.manager.account.MAccountManager;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.SdcardUtils;
import com.solrifen.wmci.utile.SharedPreferencesUtile;
import com.solrifen.wmci.utile.WmciUtil;

import java.io.File;

/**
 * 消息推送等跳转 既可不用自己定制 。又方便
 *
 */
public class ShowpushmsgActivity extends BaseActivity{
	
	/**
	 * Intent extra key; onCreate also reuses it as the shared-preferences key.
	 */
	public static final String C_sShowMessage_MessageID = "messageID";
	private WebView webView;
	private RelativeLayout rlBg;
	private String serverurl;
	private String messageID;
	private Mainifest mainifest;
	/**
	 * Set by onExecCmdBefore and then cleared by whichever runs first: onPageStarted, which leaves
	 * the already visible overlay alone, or onExecCmdAfterward, which hides the overlay when no
	 * page load started.
	 */
	private boolean cmdLoading = false;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is absent; the value is saved under the same key as the extra.
		messageID = getIntent().getStringExtra(C_sShowMessage_MessageID);
		SharedPreferencesUtile.saveValue(this,C_sShowMessage_MessageID,messageID);
		setContentView(R.layout.activity_main);
		rlBg = (RelativeLayout) findViewById(R.id.rl_load_bg);
		webView = (WebView)findViewById(R.id.wv_wmci_main);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);//必须设置，否则无法访问应用里面存入的文件
        webView.getSettings().setUserAgentString(WmciUtil.getUserAgent());
		if(android.os.Build.VERSION.SDK_INT>=16) {
			webView.getSettings().setAllowFileAccessFromFileURLs(true);//android4.1以上赋予webview访问本机文件
		}
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient(){
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	super.onPageFinished(view, url);
		    	rlBg.setVisibility(View.GONE);
		    }
		    @Override
		    public void onPageStarted(WebView view, String url,
		    		Bitmap favicon) {
		    		if(cmdLoading){//如果是命令调用起来的，那么就不显示等待页面
		    		cmdLoading = false;
		    	}else{
		    		rlBg.setVisibility(View.VISIBLE);
		    	}
		    	// A load that reaches the login URL is treated as an expired session: super is
		    	// skipped and the manifest's login page is loaded instead, using the mainifest
		    	// read at the end of onCreate.
		    	if(url.indexOf(Constants.PC_LOGIN_URL)!=-1){
		    		Toast.makeText(ShowpushmsgActivity.this, "登陆超时，请重新登陆", Toast.LENGTH_SHORT).show();
		    		WebViewHandler.buildWebView(webView, ShowpushmsgActivity.this,mainifest).toLogin();
		    	}else{
		    		super.onPageStarted(view, url, favicon);
		    	}
		    }
		    @Override
		    public void onReceivedError(WebView view, int errorCode,
		    		String description, String failingUrl) {
		    	super.onReceivedError(view, errorCode, description, failingUrl);
		    }
        });
        WmciMobileJS wmci = new WmciMobileJS(webView,this);
        webView.addJavascriptInterface(wmci, "wmci_android");//将别名为wmci_android的对象绑定到本地的 javascript中
        rlBg.setVisibility(View.VISIBLE);//第一次运行时显示等待界面
		// Read after the clients are installed but before any load; onPageStarted also uses this
		// field.
		mainifest = MainifastService.getInstance(this).getMainifest();
		initData();
	}

	private void initData() {
		// With no manifest there is nothing to load, so the user is sent to LoadBindServerActivity
		// and this activity closes.
		if(mainifest == null){
			Intent intent = new Intent();
			intent.setClass(this,LoadBindServerActivity.class);
			startActivity(intent);
			finish();
		}else{
			serverurl = mainifest.getServerurl();
			if("false".equals(mainifest.getDirctaccess())){//从文件系统加载
				File modleFile = SdcardUtils.getDataFile(this,"html");//获取存放静态页面目录
				webView.loadDataWithBaseURL("file://"+ modleFile.getAbsolutePath(), "", "text/html", "utf-8", "");//加载页面
				webView.loadUrl("file://"+ modleFile.getAbsolutePath() + mainifest.getInitpage().get("showpushmsg").toString());//加载推送消息页面
			}else{
				// Base URL, app-type path and page are joined with no separator, so the manifest
				// values must carry their own slashes.
				webView.loadUrl(serverurl+mainifest.getServerpath().get(Constants.CURRENT_APP_TYPE)+mainifest.getInitpage().get("showpushmsg"));//第一次加载页面
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);//此语句可以不写
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) &&webView.canGoBack()) { //有历史时返回前一页
			webView.goBack();
			return true;
		}
		// With no history left, Back asks for confirmation instead of closing at once; "否" only
		// dismisses the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键时的操作   
			new AlertDialog.Builder(ShowpushmsgActivity.this)
	        .setTitle("确认")  
	        .setMessage("是否退出客户端？")  
	        .setPositiveButton("是", new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {
				// logout gets a callback that only logs; login info is cleared and the activity
				// finishes immediately, without waiting for that callback.
				MAccountManager accountM = new MAccountManager(ShowpushmsgActivity.this);
				accountM.logout(new IRequestCallBackInterface() {
					@Override
					public void updateProgress(String returnValue) {						
					}
					@Override
					public void callback(String returnValue) {
						LogWmci.v("登录结果："+returnValue);
					}
					@Override
					public void onError(ErrorObj errObj) {
						
					}
				});
				WmciApplication.getWmciApplication().setLoginInfo(null);
				ShowpushmsgActivity.this.finish();
			}  
	        })  
	        .setNegativeButton("否",null)
	        .show();
			return true; //已处理   
		}   
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onExecCmdBefore() {
		// The overlay is shown before a command runs, and the flag marks that a page start it
		// triggers is not a fresh load.
		rlBg.setVisibility(View.VISIBLE);
		cmdLoading = true;
	}

	@Override
	public void onExecCmdAfterward() {
		// Hides the overlay only if no page started in between; otherwise onPageFinished hides it.
		if(cmdLoading){
			rlBg.setVisibility(View.GONE);
			cmdLoading = false;
		}
	}
}
