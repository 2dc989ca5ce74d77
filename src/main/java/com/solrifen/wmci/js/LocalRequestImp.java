/*
 * Routes requests from the web layer to local manager classes by matching the entity's manager
 * name, then its method name, against fixed strings. The callback form serves device and file
 * actions and hands results to the given callback. The returning form serves account, push, cache,
 * server, app and config calls and returns their string result. Each call builds a fresh manager
 * around the stored activity, so this class keeps no state besides that activity.
 */
package com.solrifen.wmci.js;

import android.app.Activity;

import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.communications.RequestEntity;
import com.solrifen.wmci.manager.account.MAccountManager;
import com.solrifen.wmci.manager.app.MAppManager;
import com.solrifen.wmci.manager.config.MServerManager;
import com.solrifen.wmci.manager.config.MconfigManager;
import com.solrifen.wmci.manager.data.MCacheManager;
import com.solrifen.wmci.manager.file.OperatFileManager;
import com.solrifen.wmci.manager.message.MPushMsgManager;
import com.solrifen.wmci.manager.service.MDeviceServiceManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.WmciUtil;
import com.solrifen.wmci.utile.jpush.JPushUtil;

/**
 * 本地请求实现
 */
public class LocalRequestImp implements IRequestInterface {
	/**
	 * Activity given to every manager this class builds; set once in the constructor.
	 */
	private Activity activity;
	
	public LocalRequestImp(Activity baseActivity){
		this.activity = baseActivity;
	}
	
	@Override
	public void request(RequestEntity aRequestEntity, IRequestCallBackInterface aCallBack) {
		// Unmatched manager or method names fall through every branch and return without invoking
		// aCallBack.
		if("MDeviceServiceManager".equals(aRequestEntity.getManagerName())){
			MDeviceServiceManager devManager = new MDeviceServiceManager(this.activity);
			String methodName = aRequestEntity.getMethodName();
			if("phoneCall".equals(methodName)){
				String data = "";
				// String args pass through unchanged and any other object is serialized to JSON
				// text; if that throws, data stays empty and phoneCall still runs with an empty
				// string.
				if(aRequestEntity.getArgs() instanceof String){
					data = aRequestEntity.getArgs().toString();
				}else{
					try {
						data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
					} catch (Exception e) {
						LogWmci.v("解析参数出错");
					}
				}
				
				devManager.phoneCall(data);
			}else if("signDoc".equals(methodName)){
				String data  = "";
				// Only a String argument works: any other type throws ClassCastException in the
				// cast, which is caught and logged, leaving data empty before signDoc runs.
				try{
					if(aRequestEntity.getArgs()!=null)
						data = (String)aRequestEntity.getArgs();
				}catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
				devManager.signDoc(aCallBack,data);
			}else if("getNetworkState".equals(methodName)){
				// Network state is read at once and handed to the callback on the calling thread,
				// whereas signDoc and takePhotos pass the callback on to the manager.
				aCallBack.callback(devManager.getNetworkState());
			}else if("takePhotos".equals(methodName)){
				devManager.takePhotos(aCallBack);
			}
		}else if("MRemoteBizManager".equals(aRequestEntity.getManagerName())){
			String methodName = aRequestEntity.getMethodName();
			if("download".equals(methodName)){
				String data  = "";
				try{
					// Null args skip serialization, so downLoadFile receives an empty string.
					if(aRequestEntity.getArgs()!=null)
						data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
				}catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
				
				OperatFileManager op = new OperatFileManager(activity);
				op.downLoadFile(data,aCallBack);
			}else if("viewFile".equals(methodName)){
				OperatFileManager operatFile = new OperatFileManager(this.activity);
				operatFile.viewFile(aRequestEntity.getArgs() == null ? null : aRequestEntity.getArgs().toString());
			}
		}
	}
	
	@Override
	public String request(RequestEntity aRequestEntity) {
		if("MAccountManager".equals(aRequestEntity.getManagerName())){
			MAccountManager accountManager = new MAccountManager(this.activity);
			String methodName = aRequestEntity.getMethodName();
			if("saveAccount".equals(methodName)){
				String data = "";
				// Args are serialized with no null check; a serialization failure is logged and
				// the account call still runs with an empty string.
				try {
					data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
				} catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
				
				accountManager.saveAccount(data);
			}else if("setDefaultAccount".equals(methodName)){
				String data = "";
				try {
					data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
				} catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
				
				accountManager.setDefaultAccount(data);
			}else if("getAccountList".equals(methodName)){
				// Query methods return the manager's string directly; saveAccount,
				// setDefaultAccount and deleteAccount fall through to the final null.
				return accountManager.getAccountList();
			}else if("getLoginInfo".equals(methodName)){
				return accountManager.getLoginInfo();
			}else if("getCurrentAccount".equals(methodName)){
				return accountManager.getCurrentAccount();
			}else if("deleteAccount".equals(methodName)){
				String data = "";
				try {
					data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
				} catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
				
				accountManager.deleteAccount(data);
			}
		}else if("MDeviceServiceManager".equals(aRequestEntity.getManagerName())){
			MDeviceServiceManager devManager = new MDeviceServiceManager(activity);
			String methodName = aRequestEntity.getMethodName();
			if("getNetworkState".equals(methodName)){
				return devManager.getNetworkState();
			}
		}else if("MRemoteBizManager".equals(aRequestEntity.getManagerName())){

		}else if("MPushMsgManager".equals(aRequestEntity.getManagerName())){
			MPushMsgManager msgManager = new MPushMsgManager(activity);
			String method = aRequestEntity.getMethodName();
			if("getShowPushMsg".equals(method)){
				return msgManager.getShowPushMsg();
			}else if("getPushMsgList".equals(method)){
				return msgManager.getPushMsgList(aRequestEntity.getArgs() == null ? null : aRequestEntity.getArgs().toString());
			}else if("getPushId".equals(method)){
				return JPushUtil.getPushId(activity);
			}else if("clearPushMsg".equals(method)){
				msgManager.clearPushMsg();
			}
		}else if("MCacheManager".equals(aRequestEntity.getManagerName())){
			String method = aRequestEntity.getMethodName();
			if("push".equals(method)){
				// push sits inside the try, so when serialization fails nothing is pushed and the
				// exception is dropped without logging.
				try {
					String data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
					MCacheManager.push(data);
				} catch (Exception e) {
				}
			}else if("pop".equals(method)){
				// pop, peek and clear are static calls and need no manager instance.
				return MCacheManager.pop();
			}else if("peek".equals(method)){
				return MCacheManager.peek();
			}else if("clear".equals(method)){
				MCacheManager.clear();
			}
		}else if("MServerManager".equals(aRequestEntity.getManagerName())){
			MServerManager serverManager = new MServerManager(activity);
			String method = aRequestEntity.getMethodName();
			if("getServerInfo".equals(method)){
				return serverManager.getServerInfo();
			}else if("putSelectedServerInfo".equals(method)){
				try {
					// When serialization throws, putSelectedServerInfo is never called, unlike the
					// account methods, which run with an empty string.
					serverManager.putSelectedServerInfo(JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs()));
				} catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
			}
		}else if("MAppManager".equals(aRequestEntity.getManagerName())){
			String method = aRequestEntity.getMethodName();
			MAppManager manager = new MAppManager(activity);
			
			if("getServicePath".equals(method)){
				return manager.getServicePath(aRequestEntity.getArgs() == null ? null : aRequestEntity.getArgs().toString());
			}else if("getAppUrl".equals(method)){
				String aUrl = "";
				// A missing argument becomes an empty string here, whereas getServicePath just
				// above receives null.
				if(aRequestEntity.getArgs()!=null)
					aUrl = aRequestEntity.getArgs().toString();
				return manager.getAppUrl(aUrl);
			}else if("getMainifestVal".equals(method)){
				String key = aRequestEntity.getArgs() == null ? "" : aRequestEntity.getArgs().toString();
				return MainifastService.getMainifestVal(activity, key);
			}else if("getDeviceModel".equals(method)){
				return WmciUtil.getDeviceName(); 
			}else if("getDeviceId".equals(method)){
				return WmciUtil.getDeviceId(activity); 
			}
		}else if("MConfigManager".equals(aRequestEntity.getManagerName())){
			String method = aRequestEntity.getMethodName();
			MconfigManager configManager = new MconfigManager(activity);
			if("getNightMode".equals(method)){
				return configManager.getNightMode();
			}else if("setNightMode".equals(method)){
				String data = "";
				try {
					data = JSONUtil.writeEntityToJSONString(aRequestEntity.getArgs());
				} catch (Exception e) {
					LogWmci.v("解析参数出错");
				}
				
				configManager.setNightMode(activity,data);
			}else if("setMessageSound".equals(method)){
				configManager.setMessageSound(aRequestEntity.getArgs() == null ? null : aRequestEntity.getArgs().toString());
			}else if("setAllowReceiveMsg".equals(method)){
				// The setting is stored first; JPush is then started only for the exact text true
				// and stopped only for false, so any other value, including null, is stored
				// without touching JPush.
				String param = aRequestEntity.getArgs() == null ? null : aRequestEntity.getArgs().toString();
				configManager.setAllowReceiveMsg(param);
				if("true".equals(param)){
					JPushUtil.startJPush(activity);
				}else if("false".equals(param)){
					JPushUtil.stop(activity);
				}
			}else if("getMessageSound".equals(method)){
				return configManager.getMessageSound();
			}else if("getAllowReceiveMsg".equals(method)){
				return configManager.getAllowReceiveMsg();
			}
		}
		// Reached by every unmatched name and every action with nothing to return.
		return null;
	}	
}
