package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 推送SDK的替身（stand-in）：此处没有可用的推送SDK包，也没有推送服务器。
 * 只实现应用调用到的方法，状态（停止/恢复、免打扰时段、注册ID）保存在本机，前后一致地应答。
 * 推送服务发给应用的广播使用下面的 action 与 extra 常量。
 */
public class JPushInterface {

	/** 收到自定义消息 */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** 用户打开了通知 */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	private static final String PREFS = "jpush_stand_in";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static void stopPush(Context context) {
		// Only a flag is stored here, whereas the real push SDK also stops its push service.
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
		prefs(context).edit().putString("silence", startHour + ":" + startMinute + "-" + endHour + ":" + endMinute).commit();
	}

	/** 本机第一次取用时生成，之后不变 */
	public static String getRegistrationID(Context context) {
		SharedPreferences p = prefs(context);
		String id = p.getString("registrationId", null);
		if (id == null) {
			// The id is made up locally here, whereas the real push SDK's id is assigned by its
			// server at registration.
			id = UUID.randomUUID().toString().replace("-", "");
			p.edit().putString("registrationId", id).commit();
		}
		return id;
	}
}
