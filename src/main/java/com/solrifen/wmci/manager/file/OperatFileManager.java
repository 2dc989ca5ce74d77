/*
 * Uploads and downloads files for callers that receive a JSON result or an ErrorObj through
 * IRequestCallBackInterface, and opens downloaded files in an external viewer. Both transfers
 * build a URL from the manifest's server URL plus a service path, append the login's cache key
 * under Constants.SSO_TOKEN_KEY, and send a POST with the inherited asyncHttpClient. Before
 * sending, they show a spinner in pd, and every completion path cancels it. pd holds only the
 * latest dialog, so a handler cancels whichever dialog was shown last. viewFile looks up a file by
 * name in the same download directory that downloadFile writes to.
 */
package com.solrifen.wmci.manager.file;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.manager.account.entity.LoginInfo;
import com.solrifen.wmci.manager.file.entity.DownLoadResult;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;

public class OperatFileManager extends BaseManager {

	private Context context;
	/**
	 * Set by showProgress and cancelled from the HTTP handlers.
	 */
	private ProgressDialog pd;

	public OperatFileManager(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * @param data
	 *            附加到上传地址的请求参数
	 * @param filename
	 *            本地文件路径
	 * @throws Exception
	 */
	public void upLoadFile(String data, String filename,final IRequestCallBackInterface callBackInterface)
			throws Exception {
		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
		LoginInfo logininfo = WmciApplication.getWmciApplication().getLoginInfo();
		String uploadresource = mainifest.getService().get(Constants.MAINIFEST_KEY.UPLOADRESOURCE_URL).toString();
		String serverUrl = mainifest.getServerurl();
		// The URL shape is serverUrl + uploadresource + "?" + data + "&" + tokenKey + "=" +
		// cacheKey. data is inserted unencoded, so it must already be valid query text.
		StringBuffer uploadUrl = new StringBuffer(serverUrl).append(uploadresource).append("?").append(data).append("&").append(Constants.SSO_TOKEN_KEY).append("=").append(logininfo.getCacheKey());
		RequestParams params = new RequestParams();
		String url = uploadUrl.toString();
		File file = new File(filename);
		// The file is sent as a multipart part named uploadfile.
		params.put("uploadfile", file);
		showProgress("上传中");
		super.asyncHttpClient.post(url, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				JsonNode jsonNode = null;
				try {
					jsonNode = JSONUtil.parseJSONString(responseBody);
					// The type is always "png". A response without filename throws here and is
					// answered through onError.
					DownLoadResult downloadResult = new DownLoadResult(jsonNode.get("filename").asText(), "png");
					callBackInterface.callback(downloadResult.toJson());
				} catch (Exception e) {
					e.printStackTrace();
					callBackInterface.onError(new ErrorObj("上传失败","1","null"));
				} finally {
					// Runs after both a parsed result and a parse failure, so the dialog closes
					// either way.
					pd.cancel();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				ErrorObj errorObj = new ErrorObj("上传失败","1","null");
				callBackInterface.onError(errorObj);
				pd.cancel();
			}

		});

	}

	/**
	 * Creates a fresh dialog on each call and replaces pd. The user can dismiss it, but no cancel
	 * listener is set, so dismissing does not stop the request.
	 */
	private void showProgress(String title) {
		pd = new ProgressDialog(context);
		pd.setTitle(title);
		pd.setMessage("请稍后...");
		pd.setCancelable(true);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.show();
	}

	public void downLoadFile(String data, final IRequestCallBackInterface callBackInterface) {
		LoginInfo logininfo = WmciApplication.getWmciApplication().getLoginInfo();
		String resourceName;
		String resourceId;
		try {
			// A missing key makes get return null, and toString then throws. That exception is
			// caught below and reported through onError.
			Map<String,Object> accountObjMap = JSONUtil.parseJSONString(data,Map.class);
			resourceName = accountObjMap.get("resourceName").toString();
			resourceId = accountObjMap.get("resourceId").toString();
		} catch (Exception e) {
			LogWmci.v("downLoadFile "+ e.toString());
			ErrorObj errorObj = new ErrorObj("解析参数出错：" + e.toString(),"1","null");
			callBackInterface.onError(errorObj);
			return;
		}
		// Empty values are rejected here, before any network request is made.
		if(resourceName == null||"".equals(resourceName)){
			ErrorObj errorObj = new ErrorObj("resourceName为空！","1","null");
			callBackInterface.onError(errorObj);
			return;
		}
		if(resourceId == null||"".equals(resourceId)){
			ErrorObj errorObj = new ErrorObj("resourceId为空！","1","null");
			callBackInterface.onError(errorObj);
			return;
		}
		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
		String downloadresource = mainifest.getService().get("downloadresource").toString();
		String serverUrl = mainifest.getServerurl();
		try {
			// URL-encoding leaves '.' unchanged, so the suffix taken from the encoded name matches
			// the original extension. For example, "my file.pdf" becomes "my+file.pdf".
			resourceName = URLEncoder.encode(resourceName,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			LogWmci.v(e1.getMessage());
		}
		// The URL shape is serverUrl + downloadresource + "/" + resourceId + "/" + encodedName +
		// "?" + tokenKey + "=" + cacheKey.
		StringBuffer downloadUrl = new StringBuffer(serverUrl).append(downloadresource).append("/").append(resourceId).append("/").append(resourceName).append("?").append(Constants.SSO_TOKEN_KEY).append("=").append(logininfo.getCacheKey());
		// For "a.v2.pdf", the suffix is "pdf". If the name has no dot, lastIndexOf returns -1 and
		// the whole name becomes the suffix.
		String suffix = resourceName.substring(resourceName.lastIndexOf(".")+1);
		// The local name is the current millisecond plus the suffix, so two downloads started in
		// the same millisecond write to the same file.
		final String fileName = System.currentTimeMillis()+"."+suffix;
		File file = SdcardUtils.getDownloadFileDir(context);
		final File fileResource = new File(file, fileName);
		showProgress("正在下载附件");
		// This parameter is set on the client object itself, so it stays in effect for later
		// requests made through that client.
		super.asyncHttpClient.getHttpClient().getParams().setParameter("http.protocol.allow-circular-redirects", true);
		super.asyncHttpClient.post(downloadUrl.toString(), new FileAsyncHttpResponseHandler(fileResource) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				// 服务端返回 HTML 页面表示下载失败
				for(Header head:headers){
					if("Content-Type".equals(head.getName())){
						if(head.getValue().indexOf("text/html")>-1){
							if(file.exists() && file.isFile()){
								file.delete();
							}
							pd.cancel();
							ErrorObj errorObj = new ErrorObj("下载文件失败!","1","null");
							callBackInterface.onError(errorObj);
							return;
						}
					}
				}
				// Only the bare file name is returned. viewFile later resolves that name against
				// the same download directory.
				String path = file.getName();
				DownLoadResult downloadResult = new DownLoadResult(path, "xxxx");
				pd.cancel();
				callBackInterface.callback(downloadResult.toJson());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// Deletes whatever part of the body was written before the failure.
				if(file.exists() && file.isFile()){
					file.delete();
				}
				LogWmci.v(throwable.getMessage());
				ErrorObj errorObj = new ErrorObj("下载文件失败:"+throwable.getMessage(),"1","null");
				pd.cancel();
				callBackInterface.onError(errorObj);
				return;
			}
		});

	}

	public void viewFile(String data) {
		// "".endsWith(data) is true only when data is empty, so this is an empty-string check.
		if(data==null||"".endsWith(data)){
			Toast.makeText(context, "文件名称为空", Toast.LENGTH_SHORT).show();
			return;
		}
		File file = SdcardUtils.getDownloadFileDir(context);
		File fileResource = new File(file, data);
		// Canonical-path containment rejects names such as "../x" that point outside the download
		// directory.
		if(!isInsideDir(file, fileResource) || !(fileResource.isFile() && fileResource .exists())){
			Toast.makeText(context, "文件不存在！！", Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = fileResource.getName();
		String suffix = fileName.substring(fileName.lastIndexOf(".") + 1);
		String conType = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(suffix);
		Uri uri = Uri.fromFile(fileResource);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, conType);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			// Any launch failure, such as no activity handling the type, is shown as a toast
			// rather than thrown.
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context,  "无应用可以打开该文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Canonical paths resolve ".." and links before comparing. The appended separator stops a
	 * directory like "/dl" from matching "/dl2/x". If a canonical path cannot be read, the method
	 * returns false.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
