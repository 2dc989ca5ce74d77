/*
 * Reacts to two push broadcasts. A received message is saved through MPushMsgManager together with
 * the current school, server and user id. Opening a notification starts ShowpushmsgActivity with
 * the message id. Other actions are ignored.
 */
package com.solrifen.wmci.utile.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.solrifen.wmci.WmciApplication;
import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.manager.account.entity.LoginInfo;
import com.solrifen.wmci.manager.message.MPushMsgManager;
import com.solrifen.wmci.manager.message.entity.MessageItem;
import com.solrifen.wmci.ui.ShowpushmsgActivity;

/**
 * 接收推送服务的广播：收到的消息存入消息表，打开通知时显示该消息
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read before the action check because both branches use the message id.
		String msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MessageItem item = new MessageItem();
			item.setMsgid(msgId);
			item.setTitle(intent.getStringExtra(JPushInterface.EXTRA_TITLE));
			item.setMsg(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			// 当前学校、服务器与用户
			Mainifest mainifest = MainifastService.getInstance(context).getMainifest();
			// With no manifest loaded, serverid and serverurl stay null.
			if (mainifest != null) {
				item.setServerid(mainifest.getSchoolid());
				item.setServerurl(mainifest.getServerurl());
			}
			// Nobody logged in leaves username null; otherwise the user id, not the user name,
			// goes into that field.
			LoginInfo loginInfo = WmciApplication.getWmciApplication().getLoginInfo();
			if (loginInfo != null) {
				item.setUsername(loginInfo.getUserid());
			}
			new MPushMsgManager(context).insertMessage(item);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent show = new Intent(context, ShowpushmsgActivity.class);
			show.putExtra(ShowpushmsgActivity.C_sShowMessage_MessageID, msgId);
			// A broadcast receiver has no activity task of its own, so starting an activity from
			// its context needs NEW_TASK.
			show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(show);
		}
	}
}
