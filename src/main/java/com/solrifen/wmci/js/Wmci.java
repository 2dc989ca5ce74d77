/*
 * Exposes native functions to page JavaScript through JavascriptInterface methods bound to one
 * WebView. Synchronous ones return values directly, such as root paths, network type and screen
 * size. The HTTP ones send through a shared AsyncHttpClient and, when the response arrives, load a
 * javascript: URL that calls the function the page named in aCallBack, passing the response or an
 * ErrorObj JSON.
 */
package com.solrifen.wmci.js;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.utile.SdcardUtils;

import org.apache.http.Header;

/**
 * WMCI框架
 * 
 */
public class Wmci {
	private WebView wevView;
	private Activity activity;
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

	public Wmci(Activity activity, WebView wbView) {
		this.activity = activity;
		this.wevView = wbView;
	}
	
	/**
	 * 获取APP访问根路径
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getAppUrl() {
		// Prefixes the current cache directory with the file scheme so the page can load local app
		// files.
		return "file://" +SdcardUtils.getCurreCacheDirectory(this.activity);
	}
	
	/**
	 * 获取服务器访问根路径
	 * 
	 * @return
	 */
	@JavascriptInterface
	public String getDirctUrl() {
		return MainifastService.getInstance(activity).getMainifest().getServerurl();
	}

	/**
	 * 执行sendCMD
	 * 
	 * @param aSendData
	 * @param aCallBack
	 */
	@JavascriptInterface
	public void execCmd(String aSendData, final String aCallBack) {
		// The page's command text travels as a single request parameter under the key from
		// Constants.
		RequestParams params = new RequestParams(Constants.C_sRequestParmKey_SendCmd, aSendData);
		asyncHttpClient.get("http://m.weather.com.cn/data/101010100.html", params, new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Failure text from the throwable is wrapped in ErrorObj JSON and passed
						// as a quoted string, so this callback receives a string on both outcomes.
						String error = getErrorObj(throwable.toString(), "", "");
						wevView.loadUrl("javascript:" + aCallBack+ "('" + escapeJs(error) + "')");
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						wevView.loadUrl("javascript:" + aCallBack + "('" + escapeJs(responseString)
								+ "')");
					}
				});
	}

	/**
	 * 转义文本，使其可安全放入单引号JS字符串中
	 */
	private static String escapeJs(String value) {
		// Backslashes are doubled first so the ones added later for quotes and line breaks are not
		// doubled again: a'b followed by a newline becomes a\'b\n. Line and paragraph separators
		// are escaped because older JavaScript treats them as line terminators inside string
		// literals.
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	@JavascriptInterface
	public void uploadResource(String aResourceName, String aResourceType,
			String aExtData, String aCallBack) {

	}

	@JavascriptInterface
	public void login(String aServerUrl, String aLoginName,
			String aLoginPass, final String aCallBack) {
		// Credentials are posted as form fields to the URL the page supplies.
		RequestParams params = new RequestParams("loginname", aLoginName, "loginpass", aLoginPass);
		asyncHttpClient.post(aServerUrl, params,
				new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						String error = getErrorObj("", "", "");
						// The error JSON is inserted unquoted, so the callback gets an object
						// literal, while success text is turned into an object by JSON.parse.
						wevView.loadUrl("javascript:" + aCallBack + "(" + error
								+ ")");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						wevView.loadUrl("javascript:" + aCallBack + "(JSON.parse('"
								+ escapeJs(responseString) + "'))");
					}
				});
	}

	@JavascriptInterface
	public void logout(final String aCallBack) {
		asyncHttpClient.post("", new TextHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						String error = getErrorObj("", "", "");
						wevView.loadUrl("javascript:" + aCallBack + "(" + error
								+ ")");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						wevView.loadUrl("javascript:" + aCallBack + "(JSON.parse('"
								+ escapeJs(responseString) + "'))");
					}
				});
	}

	@JavascriptInterface
	public void putSelectedServerInfo(String aServerObj) {

	}

	@JavascriptInterface
	public int getNetworkState() {
		ConnectivityManager connectMgr;
		connectMgr = (ConnectivityManager) this.activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only Wi-Fi and mobile map to their own codes; no active network or any other type yields
		// the none code.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info != null) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return Constants.C_iNetwork_Wifi;
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				return Constants.C_iNetwork_Moblie;
			}
		}
		return Constants.C_iNetwork_None;
	}

	@JavascriptInterface
	public String getScreenSize() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		this.activity.getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		int W = mDisplayMetrics.widthPixels;
		int H = mDisplayMetrics.heightPixels;
		// JSON is built by hand: a 1080 by 1920 display gives {"width":1080,"height":1920}.
		return "{\"width\":" + W + ",\"height\":" + H + "}";
	}

	@JavascriptInterface
	public void viewFile(String aResourceName, String aOpenFileType) {

	}

	@JavascriptInterface
	public boolean checkFeature(String aFeatureId) {
		// Every feature id is reported as supported.
		return true;
	}

	@JavascriptInterface
	public void getShowPushMsg() {

	}

	/**
	 * Used by the response handlers to turn error details into JSON text via ErrorObj.
	 */
	public static String getErrorObj(String aMsg, String aErrorCode, String aLocation) {
		ErrorObj errorObj = new ErrorObj(aMsg, aErrorCode, aLocation);
		return errorObj.toJson();
	}
}
