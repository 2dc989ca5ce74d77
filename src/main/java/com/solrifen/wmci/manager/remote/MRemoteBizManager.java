/*
 * Posts a command string to the server and reports the outcome through IRequestCallBackInterface:
 * the response text goes to callback, and any encoding or HTTP failure goes to onError as an
 * ErrorObj. The target URL is rebuilt from the manifest on each call, and the request runs
 * asynchronously through the inherited asyncHttpClient.
 */
package com.solrifen.wmci.manager.remote;

import android.content.Context;

import com.loopj.android.http.TextHttpResponseHandler;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.utile.LogWmci;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

public class MRemoteBizManager extends BaseManager {


	public MRemoteBizManager(Context context) {
		super(context);
	}
	

	public void execCmd(String aSendData, final IRequestCallBackInterface callBackInterface) {
		StringEntity entity = null;
		try {
			// If the body cannot be encoded, the error is reported at once and no request is sent.
			entity = new StringEntity(aSendData, Constants.CHARSET);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			ErrorObj error = getErrorObjEntity(e1.toString(),"","");
			callBackInterface.onError(error);
			return;
		} 
		
		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
		
		String execcmdPath = mainifest.getService().get("execcmd").toString();
		String serverUrl = mainifest.getServerurl();
		// The server URL and the execcmd service path are joined with no separator added, so one
		// of them must supply the slash.
		final String url = serverUrl+execcmdPath;
		
		
		asyncHttpClient.post(context, url, entity, Constants.C_sContentType, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				callBackInterface.callback(responseString);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				LogWmci.d("远程请求错误：" + throwable.toString() + statusCode);
				// Status 0 keeps this default; the listed codes get their own text, and any other
				// code, e.g. 502, becomes the generic server-error message with the code appended.
				String sError = "当前网络不稳定，请稍后再试。";
				if(statusCode==400){
					sError = "Bad Request："+statusCode;
				}else if(statusCode==403){
					sError = "Forbidden："+statusCode;
				}else if(statusCode==404){
					sError = "请求页面找不到，"+url;
				}else if(statusCode==500){
					sError = "Internal Server Error"+statusCode;
				}else if(statusCode==503){
					sError = "Service Unavallable"+statusCode;
				}
				else if(statusCode!=0){
					sError = "访问服务器出错："+statusCode;
				}

				ErrorObj error = getErrorObjEntity(sError,"","");
				callBackInterface.onError(error);
			}
		});
	}

}
