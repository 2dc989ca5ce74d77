/*
 * Connects string-based settings, given as JSON or "true"/"false" text, to MconfigDataBase and
 * JPush. Each call takes the current user id from WmciApplication's login info and the school id
 * from the manifest, and uses them as the row key. Setters store the value and apply it to JPush:
 * the quiet period, sound on or off, or starting and stopping push. getters return the stored
 * value as a string. getNetworkState reports the type of the active connection.
 */
package com.solrifen.wmci.manager.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.manager.config.entity.NightMode;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.jpush.JPushUtil;

/**
 * 用来负责配置文件的存储，设置。
 * 
 */
public class MconfigManager extends BaseManager {

	public MconfigManager(final Context aContext) {
		super(aContext);
	}

	/**
	 * 得到夜间模式设置。
	 */
	public String getNightMode() {
		MconfigDataBase db = new MconfigDataBase(context);
		String userid = WmciApplication.getWmciApplication().getLoginInfo().getUserid();
		String serverid = MainifastService.getInstance(context).getMainifest().getSchoolid();
		NightMode mode = db.getNightMode(serverid, userid);

		// Returns null, not "", if the NightMode cannot be serialized.
		String jsonString = null;
		try {
			jsonString = JSONUtil.writeEntityToJSONString(mode);
		} catch (Exception e) {
			LogWmci.v("转化对象出错：" + e.toString());
		}
		return jsonString;
	}

	/**
	 * 设置夜间模式。
	 */
	public void setNightMode(final Context aContext, final String aNightMode) {
		// Passes the quiet period to JPush and stores it for the current school and user. Malformed
		// JSON and errors are logged, and in that case nothing changes.
		try {
			JsonNode nightMode = JSONUtil.parseJSONString(aNightMode);

			// asInt(0) turns a non-numeric value into 0. A missing key makes get return null, and
			// the exception that follows lands in the catch before JPush is called.
			int startHour = nightMode.get("starthour").asInt(0);
			int startMinute = nightMode.get("startminute").asInt(0);

			int endHour = nightMode.get("endhour").asInt(0);
			int endMinute = nightMode.get("endminute").asInt(0);

			JPushUtil.setNightModel(aContext, startHour, startMinute, endHour, endMinute);

			// 相同的开始与结束时间表示不免打扰
			NightMode mode = new NightMode();
			// Only hours are stored, while minutes go only to JPush. For example, 22:30 to 07:00
			// stores start 22, end 7 and night mode true, while 00:00 to 00:00 stores false.
			mode.setStarttime(startHour);
			mode.setEndtime(endHour);
			mode.setNightmode(startHour != endHour || startMinute != endMinute);
			String userid = WmciApplication.getWmciApplication().getLoginInfo().getUserid();
			String serverid = MainifastService.getInstance(context).getMainifest().getSchoolid();
			new MconfigDataBase(context).setNightMode(mode, serverid, userid);
		} catch (Exception e) {
			LogWmci.v("设置夜间模式出错：" + e.toString());
		}
	}

	/**
	 * 得到消息提示音设置。
	 */
	public String getMessageSound() {
		MconfigDataBase db = new MconfigDataBase(context);
		String userid = WmciApplication.getWmciApplication().getLoginInfo().getUserid();
		String serverid = MainifastService.getInstance(context).getMainifest().getSchoolid();
		boolean isHaveSound = db.getMessageSound(serverid, userid);
		// Returns the text "true" or "false".
		return isHaveSound + "";
	}

	/**
	 * 设置消息提示音。
	 */
	public void setMessageSound(final String aValue) {
		// Boolean.valueOf gives true only for "true", ignoring case. null or any other text turns
		// sound off.
		boolean isHaveSound = Boolean.valueOf(aValue);
		MconfigDataBase db = new MconfigDataBase(context);
		String userid = WmciApplication.getWmciApplication().getLoginInfo().getUserid();
		String serverid = MainifastService.getInstance(context).getMainifest().getSchoolid();
		db.setMessageSound(isHaveSound, serverid, userid);

		JPushUtil.setSound(context, isHaveSound);
	}

	/**
	 * 得到是否允许接收消息设置。
	 */
	public String getAllowReceiveMsg() {
		MconfigDataBase db = new MconfigDataBase(context);
		String userid = WmciApplication.getWmciApplication().getLoginInfo().getUserid();
		String serverid = MainifastService.getInstance(context).getMainifest().getSchoolid();
		boolean isAllow = db.getAllowReceiveMsg(serverid, userid);
		return isAllow + "";
	}

	/**
	 * 设置是否允许接收消息，并相应启动或停止推送。
	 */
	public void setAllowReceiveMsg(final String aValue) {
		// Text other than "true" counts as refusing messages and stops push.
		boolean isAllow = Boolean.valueOf(aValue);
		MconfigDataBase db = new MconfigDataBase(context);
		String userid = WmciApplication.getWmciApplication().getLoginInfo().getUserid();
		String serverid = MainifastService.getInstance(context).getMainifest().getSchoolid();
		db.setAllowReceiveMsg(isAllow, serverid, userid);

		if (isAllow) {
			JPushUtil.startJPush(context);
		} else {
			JPushUtil.stop(context);
		}
	}

	/**
	 * 获取网络状态：2为WIFI，1为移动网络，0为无网络或其他。
	 */

	public int getNetworkState() {
		// Any network type other than Wi-Fi or mobile, or no active network at all, reports
		// C_iNetwork_None.
		int type = Constants.C_iNetwork_None;

		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				type = Constants.C_iNetwork_Wifi;
			} else if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				type = Constants.C_iNetwork_Moblie;
			}
		}
		return type;
	}
}
