/*
 * Forwards server-bound requests to the account and remote-business managers, serializing the
 * arguments to JSON once before dispatching by method name. Results come back only through the
 * callback; the returning form always yields null.
 */
package com.solrifen.wmci.js;

import android.app.Activity;

import com.solrifen.wmci.entity.communications.RequestEntity;
import com.solrifen.wmci.manager.account.MAccountManager;
import com.solrifen.wmci.manager.remote.MRemoteBizManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;

/**
 * 远程请求实现
 */
public class RemoteRequestImp implements IRequestInterface {
	private Activity activity;
	
	public RemoteRequestImp(Activity baseActivity){
		this.activity = baseActivity;
	}
	
	@Override
	public void request(RequestEntity aRequestEntity, IRequestCallBackInterface aCallBack) {
		if("MAccountManager".equals(aRequestEntity.getManagerName())){
			MAccountManager accountManager = new MAccountManager(this.activity);
			String methodName = aRequestEntity.getMethodName();
			// Args are serialized before the method name is checked, so every account method gets
			// the same string; null args or a failed serialization leave it empty, and logout
			// ignores it.
			String data  = "";
			try{
				if(aRequestEntity.getArgs()!=null)
					data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
			}catch (Exception e) {
				LogWmci.v("解析参数出错");
			}
			if("saveAccount".equals(methodName)){
				accountManager.saveAccount(data);
			}else if("setDefaultAccount".equals(methodName)){
				accountManager.setDefaultAccount(data);
			}else if("login".equals(methodName)){
				accountManager.login(data,aCallBack);
			}else if("logout".equals(methodName)){
				accountManager.logout(aCallBack);
			}
		}else if("MRemoteBizManager".equals(aRequestEntity.getManagerName())){
			String data  = "";
			try{
				if(aRequestEntity.getArgs()!=null)
					data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
			}catch (Exception e) {
				LogWmci.v("解析参数出错");
			}
			
			
			// Every request for this manager goes to execCmd; its method name is never read.
			MRemoteBizManager remoteRequest = new MRemoteBizManager(this.activity);
			remoteRequest.execCmd(data,aCallBack);
		}
	}
	
	@Override
	public String request(RequestEntity aRequestEntity) {
		return null;
	}
}
