/*
 * Sends a given WebView to pages named in the manifest: home, login, a blank page, plus a fixed
 * error asset. The manifest is either passed in or fetched from MainifastService when null. Each
 * manifest-based method picks its source from dirctaccess. With "false" it loads a file under the
 * local html directory after an empty base document. Otherwise it loads the server URL plus the
 * app-type path plus the page entry.
 */
package com.solrifen.wmci.ui;

import android.content.Context;
import android.webkit.WebView;

import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.manager.data.MCacheManager;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;

public class WebViewHandler {
	private Mainifest mainifest;//配置对象
	private WebView wv;//Webview
	private Context context;//Activity上下文
	
	public WebViewHandler(WebView wv,Context context){
		this(wv,context,null);
	}
	/**
	 * A null manifest falls back to the service lookup; the result is not checked again, so every
	 * navigation method except showError needs it to be non-null.
	 */
	public WebViewHandler(WebView wv,Context context, Mainifest mainifest){
		if(mainifest==null){
			this.mainifest = MainifastService.getInstance(context).getMainifest();//获得mainifest配置对象
		}else{
			this.mainifest = mainifest;
		}
		this.wv = wv;
		this.context= context;
	}
	
	public static WebViewHandler buildWebView(WebView wv,Context context){
		return new WebViewHandler(wv, context);
	}
	public static WebViewHandler buildWebView(WebView wv,Context context, Mainifest mainifest){
		return new WebViewHandler(wv, context, mainifest);
	}
	/**
	 * 跳转首页
	 */
	public void toHome(){
		// The cache is cleared before going home, whichever branch then loads the page.
		MCacheManager.clear();
		if("false".equals(mainifest.getDirctaccess())){//从文件系统加载
			File modleFile = SdcardUtils.getDataFile(context,"html");//获取存放静态页面目录
			wv.loadDataWithBaseURL("file://"+ modleFile.getAbsolutePath(), "", "text/html", "utf-8", "");//加载页面
			// A missing "home" key throws NullPointerException here from toString, while the
			// server branch would append the text "null".
			wv.loadUrl("file://"+ modleFile.getAbsolutePath() + mainifest.getInitpage().get("home").toString());//获得主页的地址
		}else{
			String serverurl = mainifest.getServerurl();
			wv.loadUrl(serverurl+mainifest.getServerpath().get(Constants.CURRENT_APP_TYPE)+mainifest.getInitpage().get("home"));//加载主页
		}
	}
	
	/**
	 * 跳转登录页面
	 */
	public void toLogin(){
		if("false".equals(mainifest.getDirctaccess())){//从文件系统加载
			File modleFile = SdcardUtils.getDataFile(context,"html");//获取存放静态页面目录
			wv.loadDataWithBaseURL("file://"+ modleFile.getAbsolutePath(), "", "text/html", "utf-8", "");//加载页面
			wv.loadUrl("file://"+ modleFile.getAbsolutePath() + mainifest.getInitpage().get("login").toString());//加载登录页面
		}else{
			String serverurl = mainifest.getServerurl();
			wv.loadUrl(serverurl+mainifest.getServerpath().get(Constants.CURRENT_APP_TYPE)+mainifest.getInitpage().get("login"));//加载登录页面
		}
	}
	
	/**
	 * 跳转错误页面
	 */
	public void showError(){
		// A fixed asset URL that does not depend on the manifest.
		wv.loadUrl("file:///android_asset/000.html");//加载错误页面
	}
	
	/**
	 * 将当前视图导入一空白页，用以实现分页
	 */
	public void replaceView(){
		// Posting queues the load on the WebView's UI thread, so callers on other threads can use
		// this method; the load runs later, not before replaceView returns.
		wv.post(new Runnable() {
			@Override
			public void run() {
				String serverurl = mainifest.getServerurl();
				if("false".equals(mainifest.getDirctaccess())){//从文件系统加载
					File modleFile = SdcardUtils.getDataFile(context,"html");//获取存放静态页面目录
					wv.loadDataWithBaseURL("file://"+ modleFile.getAbsolutePath(), "", "text/html", "utf-8", "");//加载页面
					wv.loadUrl("file://"+ modleFile.getAbsolutePath() + mainifest.getInitpage().get("home_blank"));//加载空白页
				}else{
					wv.loadUrl(serverurl+mainifest.getServerpath().get(Constants.CURRENT_APP_TYPE)+mainifest.getInitpage().get("home_blank"));//加载空白页
				}
			}
		});
	}
}
