/*
 * Stored form of a pushed message: the same six fields as MessageItem plus six extension columns.
 * toMessageItem converts a stored row back into the page form.
 */
package com.solrifen.wmci.manager.message.entity;

/**
 * 数据库中保存的推送消息
 */
public class MessageItemForDetebase {
	private String msgid;
	private String title;
	private String msg;
	private String serverID;
	private String serverurl;
	private String username;
	// 扩展字段
	private String exp1;
	private String exp2;
	private String exp3;
	private String exp4;
	private String exp5;
	private String exp6;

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

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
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

	public String getExp1() {
		return exp1;
	}

	public void setExp1(String exp1) {
		this.exp1 = exp1;
	}

	public String getExp2() {
		return exp2;
	}

	public void setExp2(String exp2) {
		this.exp2 = exp2;
	}

	public String getExp3() {
		return exp3;
	}

	public void setExp3(String exp3) {
		this.exp3 = exp3;
	}

	public String getExp4() {
		return exp4;
	}

	public void setExp4(String exp4) {
		this.exp4 = exp4;
	}

	public String getExp5() {
		return exp5;
	}

	public void setExp5(String exp5) {
		this.exp5 = exp5;
	}

	public String getExp6() {
		return exp6;
	}

	public void setExp6(String exp6) {
		this.exp6 = exp6;
	}

	/**
	 * 转换为返回给页面的消息
	 */
	public MessageItem toMessageItem() {
		MessageItem item = new MessageItem();
		item.setMsgid(this.msgid);
		item.setTitle(this.title);
		item.setMsg(this.msg);
		// serverID maps back to serverid, matching the rename done in toDataBastItem.
		item.setServerid(this.serverID);
		item.setServerurl(this.serverurl);
		item.setUsername(this.username);
		return item;
	}
}
