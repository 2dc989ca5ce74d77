/*
 * Column names for the config table, which has one row for each school id and user name pair and
 * is read and written by MconfigDataBase. Each field is a public static string holding one SQL
 * column name.
 */
package com.solrifen.wmci.manager.config;

public class MconfigColumns {
	// 主键
	public static String C_sMconfigColumns_ID = "_id";
	// 学校ID
	public static String C_sMconfigColumns_ServerID = "server_id";
	// 用户名
	public static String C_sMconfigColumns_UserName = "username";
	// 是否开启夜间模式
	public static String C_sMconfigColumns_Nightmode = "nightmode";
	// 夜间模式开始时间
	public static String C_sMconfigColumns_N_start = "n_start";
	// 夜间模式结束时间
	public static String C_sMconfigColumns_N_end = "n_end";
	// 是否开启消息提示音
	public static String C_sMconfigColumns_MessageSound = "message_sound";
	// 是否开启接受消息
	public static String C_sMconfigColumns_AllowReceiveMsg = "allow_receive_msg";
}
