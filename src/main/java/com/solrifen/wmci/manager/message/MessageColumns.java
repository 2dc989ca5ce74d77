/*
 * Column names of the message table, shared by the insert and both read methods so every statement
 * addresses the same SQLite columns.
 */
package com.solrifen.wmci.manager.message;

public class MessageColumns {
	/**
	 * insertMessage never sets this column and neither read method copies it into an item.
	 */
	public static final String C_sMessageColumns_id = "_id";//默认创建id
	public static final String C_sMessageColumns_msg = "msg";//消息体
	public static final String C_sMessageColumns_msgid = "msgid";//消息ID，每一条消息的唯一标识
	public static final String C_sMessageColumns_serverid = "serverid";//appid，每一个应用的唯一标识
	public static final String C_sMessageColumns_serverurl = "serverurl";//指向应用的url服务器端地址
	public static final String C_sMessageColumns_title = "title";//标题
	public static final String C_sMessageColumns_username = "username";//每一个用户的唯一标识
	/**
	 * exp1 to exp6 are stored and read back like the other text columns, without any
	 * interpretation.
	 */
	public static final String C_sMessageColumns_exp1 = "exp1";//扩展字段
	public static final String C_sMessageColumns_exp2 = "exp2";//扩展字段
	public static final String C_sMessageColumns_exp3 = "exp3";//扩展字段
	public static final String C_sMessageColumns_exp4 = "exp4";//扩展字段
	public static final String C_sMessageColumns_exp5 = "exp5";//扩展字段
	public static final String C_sMessageColumns_exp6 = "exp6";//扩展字段
}
