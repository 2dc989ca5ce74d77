/*
 * Moves the selected server's binding data between JSON strings and BindService.
 * putSelectedServerInfo parses the JSON into a BindserverBig and passes it to BindService to save.
 * If parsing fails, the error is logged and nothing is saved. getServerInfo reads the saved
 * BindserverBig and serializes only its inner Bindserver, returning "" if serialization fails.
 */
package com.solrifen.wmci.manager.config;

import android.content.Context;

import com.solrifen.wmci.basee.service.BindService;
import com.solrifen.wmci.entity.server.Bindserver;
import com.solrifen.wmci.entity.server.BindserverBig;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;

/**
 * server的管理
 * 
 * 
 */
public class MServerManager extends BaseManager {
	public MServerManager(final Context aContext) {
		super(aContext);
	}

	/**
	 * 保存所选服务器的绑定信息。
	 * 
	 * @param aJson 绑定信息的JSON字符串
	 */
	public void putSelectedServerInfo(final String aJson) {
		BindserverBig bindserbig;
		try {
			bindserbig = JSONUtil.parseJSONString(aJson, BindserverBig.class);
		} catch (Exception e) {
			LogWmci.v("转化参数错误：" + e.toString());
			// Returning here skips the save, so the earlier binding stays in place.
			return;
		}

		BindService bs = BindService.getInstance(context);
		bs.saveBindserverBig(bindserbig);
	}

	/**
	 * 获取当前绑定服务器的信息。
	 * 
	 * @return 服务器信息的JSON字符串，转换失败时为空串
	 */
	public String getServerInfo() {
		BindService bs = BindService.getInstance(context);

		BindserverBig bindserbig = bs.getBindserverBig();

		// Only the inner Bindserver is sent back, not the whole BindserverBig that was saved.
		Bindserver object = bindserbig.getBindserver();

		String jsonString = "";
		try {
			jsonString = JSONUtil.writeEntityToJSONString(object);
		} catch (Exception e) {
			LogWmci.v("转化参数错误：" + e.toString());
		}
		return jsonString;
	}

}
