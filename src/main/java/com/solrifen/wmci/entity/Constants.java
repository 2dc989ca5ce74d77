/*
 * Fixed values shared by the app: network-setting and feature type codes, an error type, open-file
 * types, mainifest keys, SSO and sign parameter names, request and storage keys, and the JSON
 * content type and charset. C_iNetwork_Both is numerically C_iNetwork_Moblie | C_iNetwork_Wifi (1
 * | 2 = 3).
 */
package com.solrifen.wmci.entity;

/**
 * 系统使用常量
 */
public class Constants {

	/** 网络说明设置类型 */
	public final static int C_iNetwork_None = 0, C_iNetwork_Moblie = 1,
			C_iNetwork_Wifi = 2, C_iNetwork_Both = 3;

	/*****************************************************************************************************************
	 * 功能是Html, 其值是1
	 ******************************************************************************************************************/
	public final static int C_iFeature_Html = 1; // 功能是Html
	/**
	 * PhoneApp is 0 and the other phone features start at 1000, so none of them equals
	 * C_iFeature_Html's 1.
	 */
	public final static int C_iFeature_PhoneApp = 0; // 功能是Phone功能
	public final static int C_iFeature_PhoneCall = 1000; // 功能是Phone功能
	public final static int C_iFeature_TakePhotos = 1001; // 功能是Phone功能
	public final static int C_iFeature_SignDoc = 1002; // 功能是Phone功能

	public static final int C_iFeature_ = 11111111;

	/** 错误类型 */
	public static final int C_iErrorType_Local = 10000;

	/***** 主页面健值列表 */
	public static class MAINIFEST_KEY {

		/**
		 * Not final, unlike the other constants, so code can reassign it at runtime.
		 */
		public static String UPLOADRESOURCE_URL = "uploadresource";
	}

	/***
	 * 打开文件类型
	 * */
	public static final int C_iOpenFileType_Text = 0, C_iOpenFileType_Doc = 1,
			C_iOpenFileType_Excel = 2, C_iOpenFileType_Pdf = 3,
			C_iOpenFileType_Jpg = 4, C_iOpenFileType_Png = 5,
			C_iOpenFileType_Bmp = 6;

	/***** Mainifest.json 常数表 */
	public final static String C_sMainifestKey_Flashpic_File = "file";

	/*****
	 * SSO 信息
	 */
	public static final String SSO_TOKEN_KEY = "iPlanetDirectoryPro";
	public static final String LOGOUT_CMDID = "D7D547C1-5721-4644-A19B-23FEAC5F06AF";
	public static final String LOGIN_CMDID = "15450B1C-3030-4574-BA18-75DCCE2AE9C4";
	public static final String PC_LOGIN_URL = "loginIndex.do?goto";

	/**
	 * 供应端sign信息
	 */
	public static final String CLOUD_SIGN_KEY = "m_sign";
	public static final String CLOUD_SIGN_SCHOOLCODE_KEY = "m_schoolcode";

	/** 请求参数键值：sendcmd */
	public static final String C_sRequestParmKey_SendCmd = "sendCmd";

	/** 存储键值：默认账号 */
	public static final String C_sStorageKey_defAccount = "defAccount";


	public static final String APK_NAME = "oa.apk";

	/** Send a message to server content type */
	public static final String C_sContentType = "application/json; charset=utf-8";

	/**
	 * Same charset that C_sContentType names, also in lowercase.
	 */
	public static final String CHARSET = "utf-8";

	/** mainifest.json */
	public static final String KEY_MAINIFEST = "mainifest";

	/** 客户端类型 */
	public static final String CURRENT_APP_TYPE = "androidphone";



}
