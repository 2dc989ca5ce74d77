/*
 * Manages saved accounts and the login session for callers that pass and receive JSON strings,
 * converting through JSONUtil in both directions. Saved accounts go into AccountDataBase, while
 * one default account is kept as JSON under a single SharedPreferences key that getDefAccount,
 * getCurrentAccount, setDefaultAccount and deleteAccount read or write. Server URL, school id and
 * caption always come from the current manifest, not from the caller's JSON. login posts to the
 * manifest's "login" service and, when the server reports success, stores the result on the
 * application object; getLoginInfo and logout read it from there, and logout reports "未登录" when
 * none is stored.
 */
package com.solrifen.wmci.manager.account;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.BaseResultEntity;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.manager.account.entity.AccountItem;
import com.solrifen.wmci.manager.account.entity.AccountItemForDataBase;
import com.solrifen.wmci.manager.account.entity.LoginInfo;
import com.solrifen.wmci.manager.remote.MRemoteBizManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.SharedPreferencesUtile;
import com.solrifen.wmci.utile.jpush.JPushUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * 账号相关操作功能
 */
public class MAccountManager extends BaseManager {
	public MAccountManager(Context context) {
		super(context);
	}

	/**
	 * 获取登录信息
	 * 
	 * @return
	 */
	public String getLoginInfo() {
		// Login info lives on the application singleton and is set by login's success handler; the
		// result is "" when it is absent or when serialization fails.
		LoginInfo loginInfo = WmciApplication.getWmciApplication().getLoginInfo();
		String rArray = "";
		if (loginInfo == null) {
			return rArray;
		}
		try {
			rArray = JSONUtil.writeEntityToJSONString(loginInfo);
		} catch (Exception e) {
			e.printStackTrace();
			LogWmci.v("转化loginInfo对象为json出错" + e.toString());
		}
		return rArray;
	}

	/**
	 * 得到默认账号
	 * 
	 * @return
	 */
	public AccountItem getDefAccount() {
		AccountItem defaccountItem = null;
		// The stored value is AccountItemForDataBase JSON, as written by setDefaultAccount, and is
		// converted to AccountItem on read; null is returned when the key is empty or parsing
		// fails.
		String sDefAccount = SharedPreferencesUtile.getValue(context, Constants.C_sStorageKey_defAccount);
		if (sDefAccount == null || "".equals(sDefAccount)) {
			return defaccountItem;
		} else {
			try {
				AccountItemForDataBase accountItemDataBase = JSONUtil.parseJSONString(sDefAccount,
						AccountItemForDataBase.class);
				defaccountItem = accountItemDataBase.toAccountItem();
			} catch (Exception e) {
				LogWmci.v("得到默认账号是错误：" + e.toString());
			}
		}
		return defaccountItem;
	}

	/**
	 * 得到当前账号
	 * 
	 * @return
	 */
	public String getCurrentAccount() {
		// Same lookup as getDefAccount, but the AccountItem is returned re-serialized as JSON,
		// with "" when nothing is stored or either conversion fails.
		String rArray = "";
		AccountItem defaccountItem = null;
		String sDefAccount = SharedPreferencesUtile.getValue(context, Constants.C_sStorageKey_defAccount);
		if (sDefAccount == null || "".equals(sDefAccount)) {
			return rArray;
		} else {
			try {
				AccountItemForDataBase accountItemDataBase = JSONUtil.parseJSONString(sDefAccount,
						AccountItemForDataBase.class);
				defaccountItem = accountItemDataBase.toAccountItem();
			} catch (Exception e) {
				LogWmci.v("得到默认账号是错误：" + e.toString());
				// Returning here keeps a failed parse from going on to serialize a null item.
				return rArray;
			}
			try {
				rArray = JSONUtil.writeEntityToJSONString(defaccountItem);
			} catch (Exception e) {
				LogWmci.v("转化loginInfo对象为json出错" + e.toString());
			}
		}

		return rArray;
	}

	/**
	 * 获取本地账号列表
	 * 
	 * @return
	 */
	public String getAccountList() {

		AccountDataBase dataBase = new AccountDataBase(context);
		List<AccountItemForDataBase> accountList = dataBase.getAccountItemList();
		// A null list gives "", the same result as a serialization failure, so callers cannot tell
		// the two apart.
		if (accountList != null) {
			List<AccountItem> accountBaseList = new ArrayList<AccountItem>();
			// Each row is converted so the output has the AccountItem shape rather than the
			// database row shape.
			for (AccountItemForDataBase item : accountList) {
				accountBaseList.add(item.toAccountItem());
			}
			try {
				String rArray = JSONUtil.writeEntityToJSONString(accountBaseList);
				return rArray;
			} catch (Exception e) {
				e.printStackTrace();
				LogWmci.v("转化getAccountList转化为字符串错误" + e.toString());
			}
		}
		return "";
	}

	/**
	 * 保存
	 * 
	 * @param accountObj
	 */
	public void saveAccount(String accountObj) {
		String loginid = null;
		String loginname = null;
		String loginpass = null;
		String proxyusername = null;
		String username;
		boolean savepass = false;
		boolean autologin = false;
		try {
			// "username" is required: if the key is missing, toString throws inside this try, the
			// error is logged and nothing is saved.
			Map<String, Object> accountObjMap = JSONUtil.parseJSONString(accountObj,Map.class);
			username = accountObjMap.get("username").toString();
			loginpass = accountObjMap.get("loginpass") == null ? null : accountObjMap.get("loginpass").toString();
			loginid = accountObjMap.get("loginid") == null ? null : accountObjMap.get("loginid").toString();
			loginname = accountObjMap.get("loginname") == null ? null : accountObjMap.get("loginname").toString();
			proxyusername = accountObjMap.get("proxyusername")==null?null:accountObjMap.get("proxyusername").toString();
			// Boolean.valueOf is true only for the text "true" in any case: JSON true becomes
			// "true" and gives true, while "yes" or a missing key gives false.
			savepass = accountObjMap.get("savepass") == null ? false : Boolean.valueOf(accountObjMap.get("savepass").toString());
			autologin = accountObjMap.get("autologin") == null ? false : Boolean.valueOf(accountObjMap.get("autologin").toString());
			if (username == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogWmci.v("转化accountObj转化为字符串错误" + e.toString());
			return;
		}

		// The server fields are taken from the manifest, so the saved row is tied to the currently
		// configured school whatever the input JSON says.
		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
		String serverUrl = mainifest.getServerurl();
		String serverID = mainifest.getSchoolid();
		String schoolName = mainifest.getClientcaption();

		AccountDataBase dataBase = new AccountDataBase(context);
		AccountItemForDataBase accountItem = new AccountItemForDataBase();

		accountItem.setServerurl(serverUrl);
		accountItem.setServerID(serverID);
		accountItem.setExpandFild1(schoolName);
		accountItem.setUsername(username);
		accountItem.setLoginname(loginname);
		accountItem.setLoginpass(loginpass);
		accountItem.setSavepass(savepass);
		accountItem.setLoginid(loginid);
		accountItem.setProxyusername(proxyusername);
		accountItem.setAutologin(autologin);
		dataBase.insertAccountItem(accountItem);
	}

	/**
	 * 设置默认账号
	 * 
	 * @param accountObj
	 */
	public void setDefaultAccount(String accountObj) {
		String loginid = null;
		String loginname = null;
		String loginpass = null;
		String proxyusername = null;
		String username;
		boolean savepass = false;
		boolean autologin = false;
		try {
			// Parsing follows the same rules as saveAccount, including the required "username".
			Map<String, Object> accountObjMap = JSONUtil.parseJSONString(accountObj,Map.class);
			username = accountObjMap.get("username").toString();
			loginpass = accountObjMap.get("loginpass") == null ? null : accountObjMap.get("loginpass").toString();
			loginid = accountObjMap.get("loginid") == null ? null : accountObjMap.get("loginid").toString();
			loginname = accountObjMap.get("loginname") == null ? null : accountObjMap.get("loginname").toString();
			proxyusername = accountObjMap.get("proxyusername")==null?null:accountObjMap.get("proxyusername").toString();
			savepass = accountObjMap.get("savepass") == null ? false : Boolean.valueOf(accountObjMap.get("savepass").toString());
			autologin = accountObjMap.get("autologin") == null ? false : Boolean.valueOf(accountObjMap.get("autologin").toString());
			if (username == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogWmci.v("转化accountObj转化为字符串错误" + e.toString());
			return;
		}
		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
		String serverUrl = mainifest.getServerurl();
		String serverID = mainifest.getSchoolid();
		String schoolName = mainifest.getClientcaption();

		// The item is built exactly like saveAccount's row but is not inserted into the database;
		// it only becomes the stored default.
		AccountItemForDataBase accountItem = new AccountItemForDataBase();

		accountItem.setServerurl(serverUrl);
		accountItem.setServerID(serverID);
		accountItem.setExpandFild1(schoolName);
		accountItem.setUsername(username);
		accountItem.setLoginname(loginname);
		accountItem.setLoginpass(loginpass);
		accountItem.setSavepass(savepass);
		accountItem.setLoginid(loginid);
		accountItem.setProxyusername(proxyusername);
		accountItem.setAutologin(autologin);

		try {
			// The stored form is AccountItemForDataBase JSON, which getDefAccount parses back; if
			// serialization fails, saveValue is not reached and the previous default stays.
			String sDefAccount = JSONUtil.writeEntityToJSONString(accountItem);
			SharedPreferencesUtile.saveValue(context, Constants.C_sStorageKey_defAccount, sDefAccount);
		} catch (Exception e) {
			LogWmci.v("保存默认账号失败：" + e.toString());
		}
	}

	/**
	 * 删除账户
	 * 
	 * @param accountObj
	 */
	public void deleteAccount(String accountObj) {
		String loginid = null;
		String loginname = null;
		String schoolid = null;
		String username;
		try {
			// Only username, loginid, loginname and schoolid are read here, and schoolid is stored
			// into the item's ServerID field.
			Map<String, Object> accountObjMap = JSONUtil.parseJSONString(accountObj,Map.class);
			username = accountObjMap.get("username").toString();
			loginid = accountObjMap.get("loginid") == null ? null : accountObjMap.get("loginid").toString();
			loginname = accountObjMap.get("loginname") == null ? null : accountObjMap.get("loginname").toString();
			schoolid = accountObjMap.get("schoolid") == null ? null : accountObjMap.get("schoolid").toString();
			if (username == null) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogWmci.v("转化accountObj转化为字符串错误" + e.toString());
			return;
		}
		AccountDataBase dataBase = new AccountDataBase(context);
		AccountItemForDataBase accountItem = new AccountItemForDataBase();
		accountItem.setUsername(username);
		accountItem.setLoginname(loginname);
		accountItem.setLoginid(loginid);
		accountItem.setServerID(schoolid);

		dataBase.deleteAccountItem(accountItem);
		// The default is read back after the database delete, and it is cleared only when its
		// loginid is non-null and equal to the one passed in. For example, deleting
		// {"username":"a","loginid":"7"} clears a default whose loginid is "7", but input without
		// a loginid gives null, TextUtils.equals is false, and the default is kept.
		AccountItem accountItemdef = getDefAccount();
		if (accountItemdef != null && accountItemdef.getLoginid() != null && TextUtils.equals(accountItemdef.getLoginid(), accountItem.getLoginid())) {
			SharedPreferencesUtile.cleanValue(context, Constants.C_sStorageKey_defAccount);
		}
	}

	/**
	 * 远程登录请求
	 * 
	 * @param data
	 * @param callBackInterface
	 */
	public void login(String data, final IRequestCallBackInterface callBackInterface) {
		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
		// The URL is plain concatenation of serverUrl and the manifest's "login" path, so any
		// separating slash must already be in one of the two values.
		String logingPath = mainifest.getService().get("login").toString();
		String serverUrl = mainifest.getServerurl();
		StringEntity entity = null;
		try {
			// The caller's data is sent unchanged as the request body, encoded with
			// Constants.CHARSET and sent with Constants.C_sContentType.
			entity = new StringEntity(data, Constants.CHARSET);
		} catch (UnsupportedEncodingException e) {
			LogWmci.v("转化entity失败：" + e.toString());
		}
		LogWmci.v(serverUrl + logingPath);
		asyncHttpClient.post(context, serverUrl + logingPath, entity, Constants.C_sContentType,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							// The response is first parsed only for its success flag, then parsed
							// again as LoginResultEntity to reach the results object.
							BaseResultEntity baseresultObj = JSONUtil.parseJSONString(responseString,
									BaseResultEntity.class);
							if (baseresultObj.isSuccess()) {
								LoginResultEntity loginInfo = JSONUtil.parseJSONString(responseString,
										LoginResultEntity.class);
								WmciApplication.getWmciApplication().setLoginInfo(loginInfo.getResults());
								// Push registration is keyed by the userid from the login results.
								JPushUtil.start(context, loginInfo.getResults().getUserid());
							}
						} catch (Exception e) {
							LogWmci.v("解析返回结果出错" + e.toString());
						}
						// The raw response always reaches the caller, whether or not login
						// succeeded or parsing failed, and it arrives after the login info has
						// been stored.
						callBackInterface.callback(responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						LogWmci.d("远程请求错误：" + throwable.toString() + statusCode);
						String sError = "当前网络不稳定，请稍后再试。";
						// Status codes map to fixed messages. For example, 404 gives
						// "请求页面找不到:404", 0 gives the unstable-network message, and an unlisted
						// code such as 502 gives "访问服务器出错：502".
						if (statusCode == 400) {
							sError = "Bad Request：" + statusCode;
						} else if (statusCode == 403) {
							sError = "Forbidden：" + statusCode;
						} else if (statusCode == 404) {
							sError = "请求页面找不到" + ":" + statusCode;
						} else if (statusCode == 500) {
							sError = "Internal Server Error" + statusCode;
						} else if (statusCode == 503) {
							sError = "Service Unavallable" + statusCode;
						} else if (statusCode == 0) {
							sError = "当前网络不稳定，请稍后再试。";
						} else {
							sError = "访问服务器出错：" + statusCode;
						}
						// Every HTTP failure is reported with error code "10000", and the mapped
						// message tells the cases apart.
						ErrorObj error = getErrorObjEntity(sError, "10000", "");
						callBackInterface.onError(error);
					}
				});
	}

	public void logout(IRequestCallBackInterface callBackInterface) {
		// A null map means no login info is stored, so the error is returned without any request
		// being sent.
		Map<String, Object> paramsMap = getLogoutParamMap();
		if (paramsMap == null) {
			callBackInterface.onError(getErrorObjEntity("未登录", "1", ""));
			return;
		}
		try {
			String data = JSONUtil.writeEntityToJSONString(paramsMap);
			// Logout is not a direct POST; it is sent as a command through MRemoteBizManager,
			// which reports to the same callback.
			MRemoteBizManager remoteRequest = new MRemoteBizManager(context);
			remoteRequest.execCmd(data, callBackInterface);
		} catch (Exception e) {
			LogWmci.v("转化entity失败：" + e.toString());
		}
	}

	/**
	 * Builds {"parsetype":0,"execcmd":{"cmdid":LOGOUT_CMDID,"execparams":{"cacheKey":<stored
	 * cacheKey>}}}, or returns null when no login info is stored.
	 */
	private Map<String, Object> getLogoutParamMap() {
		LoginInfo loginInfo = WmciApplication.getWmciApplication().getLoginInfo();
		if(loginInfo==null){
			return null;
		}
		Map<String, Object> map = new HashMap<String, Object>();
		//解析类型
		map.put("parsetype", 0);
		//执行命令参数
		Map<String,Object> execcmdMap = new HashMap<String,Object>();
		execcmdMap.put("cmdid",Constants.LOGOUT_CMDID);
		Map<String,String> execparams = new HashMap<String, String>();
		execparams.put("cacheKey", loginInfo.getCacheKey());
		execcmdMap.put("execparams", execparams);
		map.put("execcmd", execcmdMap);
		return map;
	}
}
