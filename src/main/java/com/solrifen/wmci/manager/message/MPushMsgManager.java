/*
 * Bridges JSON-string callers and the message table: each method opens a fresh MesaageDataBase,
 * converts between MessageItem and its database form, and hands back JSON or a boolean. Reads
 * return an empty string instead of null when no data is found or serialization fails, so callers
 * must treat "" as no result.
 */
package com.solrifen.wmci.manager.message;

import android.content.Context;

import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.manager.message.entity.MessageItem;
import com.solrifen.wmci.manager.message.entity.MessageItemForDetebase;
import com.solrifen.wmci.ui.ShowpushmsgActivity;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.SharedPreferencesUtile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MPushMsgManager extends BaseManager {

	public MPushMsgManager(Context context) {
		super(context);
	}
	
	public boolean insertMessage(MessageItem item){
		MesaageDataBase dataBase = new MesaageDataBase(context);
		// True only when SQLite reports a positive row id for the new row.
		return dataBase.insertMessage(item.toDataBastItem());
	}
	
	/**
	 * 返回已保存的messageID对应的message数据
	 * @return
	 */
	public String getShowPushMsg(){
		MesaageDataBase dataBase = new MesaageDataBase(context);
		// The message id comes from shared preferences under ShowpushmsgActivity's key, so it must
		// have been stored there before this is called.
		MessageItemForDetebase  dataMessageItem =
				dataBase.getMessageItemForMessageID(SharedPreferencesUtile.getValue(context, ShowpushmsgActivity.C_sShowMessage_MessageID));
		if(dataMessageItem == null){
			return "";
		}
		MessageItem messageItem = dataMessageItem.toMessageItem();
		String sData = "";
		try {
			sData = JSONUtil.writeEntityToJSONString(messageItem);
		} catch (Exception e) {
			LogWmci.v("转化结果对象到json串是错误");
		}
		return sData;
	}
	
	/**
	 * 返回消息列表
	 * @param sData
	 * @return
	 */
	public String getPushMsgList(String sData){
		// Defaults give offset 0 and page size 10 if parsing fails; a missing key throws on
		// toString and keeps whatever was already read, e.g. aId set from the JSON while aCount
		// stays "10".
		String sID = "0";
		String sCount = "10";
		
		try {
			Map<String,Object> accountObjMap = JSONUtil.parseJSONString(sData, Map.class);
			sID = accountObjMap.get("aId").toString();
			sCount = accountObjMap.get("aCount").toString();
		} catch (Exception e) {
			e.printStackTrace();
			LogWmci.v("转化accountObj转化为字符串错误"+e.toString());
		}
		
		MesaageDataBase dataBase = new MesaageDataBase(context);
		List<MessageItemForDetebase> resultList = dataBase.getMessageItemList(sID,sCount);
		
		if(resultList == null){
			return "";
		}
		
		List<MessageItem> messageItemList = new ArrayList<MessageItem>();
		
		for (MessageItemForDetebase messageItemForDetebase : resultList) {
			messageItemList.add(messageItemForDetebase.toMessageItem());
		}
		
		String returnString = "";
		
		try {
			returnString = JSONUtil.writeEntityToJSONString(messageItemList);
		} catch (Exception e) {
			LogWmci.v("转化结果对象到json串是错误");
			return returnString;
		}
		
		return returnString;
	}
	
	
	/**
	 * 清除所有消息数据
	 */
	public void clearPushMsg(){
		MesaageDataBase dataBase = new MesaageDataBase(context);
		// The deleteDate result is ignored, so callers cannot tell an already empty table from one
		// that was cleared.
		dataBase.deleteDate();
	}
}
