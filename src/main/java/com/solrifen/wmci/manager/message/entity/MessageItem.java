/*
 * Pushed message as the page sees it, with a conversion to the database form. JPushReceiver fills
 * it from a push broadcast together with the current school, server and user before storing it.
 */
package com.solrifen.wmci.manager.message.entity;

/**
 * 推送消息
 */
public class MessageItem {
	// 消息ID
	private String msgid;
	// 标题
	private String title;
	// 消息体
	private String msg;
	// 学校ID
	private String serverid;
	private String serverurl;
	// 接收消息的用户
	private String username;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 转换为数据库保存的消息
	 */
	public MessageItemForDetebase toDataBastItem() {
		MessageItemForDetebase item = new MessageItemForDetebase();
		item.setMsgid(this.msgid);
		item.setTitle(this.title);
		item.setMsg(this.msg);
		item.setServerID(this.serverid);
		item.setServerurl(this.serverurl);
		item.setUsername(this.username);
		return item;
	}
}
