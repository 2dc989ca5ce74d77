/*
 * Turns on JPush notifications for a user only after a remote command approves it, and keeps the
 * on/off state as a "true"/"false" string in shared preferences. start skips all work when that
 * flag is already "true"; otherwise it sends a hand-built JSON command through MRemoteBizManager.
 * A true "results" reply leads to startJPush, which resumes push, applies the sound setting as a
 * silence window and sets the flag; stop halts push and sets it to "false".
 */
package com.solrifen.wmci.utile.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.solrifen.wmci.entity.error.ErrorObj;
import com.solrifen.wmci.js.IRequestCallBackInterface;
import com.solrifen.wmci.manager.config.MconfigManager;
import com.solrifen.wmci.manager.remote.MRemoteBizManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.SharedPreferencesUtile;
import com.solrifen.wmci.utile.WmciUtil;

public class JPushUtil {
	
	private static final String CHECK_START_CMD_ID = "5B0D458C-5797-47B6-85DE-6836DCC9DBB7";
	
	private static final String JPUSH_START_CACHE = "jpushstartcache";
	
	public static final String STOP_CODE = "stop";
	
	/**
	 * 激活推送功能
	 * 
	 * @param context
	 * @param userid
	 */
	public static void start(final Context context, String userid){
		
		if(isStart(context)){
			return;
		}
		
		MRemoteBizManager remoteRequest = new MRemoteBizManager(context);
		remoteRequest.execCmd(getCmdData(userid, context), new IRequestCallBackInterface() {
			@Override
			public void callback(String returnValue) {
				try {
					// If the reply does not parse or has no "results", the empty catch swallows
					// it, so push stays off and the flag stays unset; the next start call asks
					// again.
					boolean isOpen = JSONUtil.parseJSONString(returnValue).get("results").asBoolean();
					if(isOpen){
						startJPush(context);
					}
				}catch(Exception e){
					
				}
				
			}
			
			@Override
			public void updateProgress(String progress) {
				
			}
			
			@Override
			public void onError(ErrorObj errObj) {
				
			}
		});
	}
	
	/**
	 * 停止推送功能
	 * @param context
	 */
	public static void stop(final Context context) {
		JPushInterface.stopPush(context);
		SharedPreferencesUtile.saveValue(context, JPUSH_START_CACHE, "false");
	}
	
	/**
	 * For userid "u1" and device id "d1" this yields
	 * {"parsetype":"0","execcmd":{"cmdid":"<CHECK_START_CMD_ID>","execparams":{"userId":"u1","deviceId":"d1"}}},
	 * with every value quoted as a string.
	 */
	private static String getCmdData(String userid, Context context){
		StringBuffer sb = new StringBuffer("{");
		
		appendkey("parsetype", sb);
		appendValue("0", sb);
		sb.append(",");
		
		appendkey("execcmd", sb);
		sb.append("{");
		appendkey("cmdid", sb);
		appendValue(CHECK_START_CMD_ID, sb);
		sb.append(",");
		
		appendkey("execparams", sb);
		sb.append("{");
		appendkey("userId", sb);
		appendValue(userid, sb);
		sb.append(",");
		appendkey("deviceId", sb);
		appendValue(WmciUtil.getDeviceId(context), sb);
		
		// These three braces close execparams, execcmd and the root object, in that order.
		sb.append("}").append("}").append("}");
		
		return sb.toString();
	}
	
	private static void appendkey(String key, StringBuffer sb){
		sb.append("\"").append(key).append("\"").append(":");
	}
	
	private static void appendValue(String value, StringBuffer sb){
		sb.append("\"").append(value).append("\"");
	}
	
	/**
	 * 判断是否已经激活推送功能
	 * 
	 * @param context
	 * @return
	 */
	private static boolean isStart(Context context){
		String status = SharedPreferencesUtile.getValue(context, JPUSH_START_CACHE);
		// A missing value, or anything other than exactly "true", counts as not started.
		return "true".equals(status);
	}
	
	/**
	 * 获取pushid
	 * 
	 * @param context
	 * @return
	 */
	public static String getPushId(Context context){
		return JPushInterface.getRegistrationID(context);
	}
	
	/**
	 * 设置是否开启推送免打扰功能(夜间模式)
	 * @param context
	 * @param startHour
	 * @param startMinute
	 * @param endHour
	 * @param endMinute
	 */
	public static void setNightModel(Context context, int startHour, int startMinute, int endHour, int endMinute){
		JPushInterface.setSilenceTime(context, startHour, startMinute, endHour, endMinute);
	}
	
	public static void setSound(Context context, boolean sound){
		// Sound on sets a silence window that starts and ends at 00:00; sound off silences from
		// 00:00 to 23:59, nearly the whole day.
		if(sound){
			setNightModel(context, 0, 0, 0, 0);
		}else{
			setNightModel(context, 0, 0, 23, 59);
		}
	}
	
	public static void startJPush(Context context){
		if(JPushInterface.isPushStopped(context)){
            JPushInterface.resumePush(context);
        }
		
		MconfigManager configManager = new MconfigManager(context);
        // With no stored setting, notifications default to silent; any stored string other than
        // "true" (ignoring case) also parses to false.
        if(configManager.getMessageSound() != null){
    		setSound(context, Boolean.parseBoolean(configManager.getMessageSound()));
    	}else{
    		setSound(context, false);
    	}
		
		// The flag is written last, after push is resumed and the sound setting applied.
		SharedPreferencesUtile.saveValue(context, JPUSH_START_CACHE, "true");
	}
}
