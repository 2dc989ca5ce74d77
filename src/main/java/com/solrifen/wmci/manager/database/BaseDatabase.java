/*
 * Names the SQLite file and builds the schema for five tables: accounts, login info, pushed
 * messages, per-user config and the public school list. SQLiteOpenHelper calls onCreate when the
 * file has no schema yet. It calls onUpgrade when the constructor's version is higher than the one
 * stored in the file. The config and school tables take their column names from constants in
 * MconfigColumns and MschoolColumns rather than from literals.
 */
package com.solrifen.wmci.manager.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrifen.wmci.manager.config.MconfigColumns;
import com.solrifen.wmci.manager.school.MschoolColumns;

public class BaseDatabase extends SQLiteOpenHelper {
	private final static String C_sDataBaseName_Wmic = "wmic.db";

	/**
	 * These names are read only when onCreate concatenates its SQL, so a change after the tables
	 * exist does not rename any table.
	 */
	public static String C_sDataBaseTable_Name = "t_account";
	public static String C_sDataBaseTable_Name_LoginInfo = "t_logininfo";
	public static String  C_sDataBaseTable_Name_message = "t_message";
	public static String  C_sDataBaseTable_Name_Config = "t_config";
	public static String  C_sDataBaseTable_Name_School = "t_school";
	/**
	 * onUpgrade runs only when this number is higher than the version recorded in the existing
	 * file.
	 */
	private final static int C_iDataBaseVersion = 1;

	public BaseDatabase(Context context) {
		// A null CursorFactory selects the default cursors. The file is opened on the first
		// getReadableDatabase or getWritableDatabase call, and that is when onCreate can run.
		super(context, C_sDataBaseName_Wmic, null, C_iDataBaseVersion);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建账户管理表
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name);
		
		// Besides the key, only name is NOT NULL, so an insert without it fails. expandFild
		// through expandFild9 are spare TEXT columns with no constraint.
		String sql_account = "CREATE TABLE " + C_sDataBaseTable_Name
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT NOT NULL,"
				+ "password TEXT,isauto TEXT,issavePassword TEXT,serverurl TEXT,serverID TEXT,username TEXT,proxyusername TEXT,loginid TEXT,"
				+ "expandFild TEXT,expandFild1 TEXT,expandFild2 TEXT,expandFild3 TEXT,"
				+ "expandFild4 TEXT,expandFild5 TEXT,expandFild6 TEXT,expandFild7 TEXT,"
				+ "expandFild8 TEXT,expandFild9 TEXT);";
		db.execSQL(sql_account);

		// 创建登录信息表
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name_LoginInfo);
		
		// Apart from the key, this table holds only the ten spare TEXT columns.
		String sql_loginfo = "CREATE TABLE " + C_sDataBaseTable_Name_LoginInfo
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "expandFild TEXT,expandFild1 TEXT,expandFild2 TEXT,expandFild3 TEXT,"
				+ "expandFild4 TEXT,expandFild5 TEXT,expandFild6 TEXT,expandFild7 TEXT,"
				+ "expandFild8 TEXT,expandFild9 TEXT);";
		db.execSQL(sql_loginfo);
		
		//消息推送的一条消息表
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name_message);
		
		// Every column except the key is nullable TEXT, so a message row can be stored with any
		// field missing.
		String sql_message = "CREATE TABLE " + C_sDataBaseTable_Name_message
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "msgid TEXT,"
				+ "msg TEXT,"
				+ "serverid TEXT,"
				+ "serverurl TEXT,"
				+ "title TEXT,"
				+ "username TEXT,"
				+ "exp1 TEXT,"
				+ "exp2 TEXT,"
				+ "exp3 TEXT,"
				+ "exp4 TEXT,"
				+ "exp5 TEXT,"
				+ "exp6 TEXT"
				+ ");";
		db.execSQL(sql_message);
		
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name_Config);
		
		// Each setting, including the night-mode start and end, is stored as TEXT, so readers must
		// parse any numbers or flags themselves.
		String sql_config = "CREATE TABLE " + C_sDataBaseTable_Name_Config
				+ " (" + MconfigColumns.C_sMconfigColumns_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MconfigColumns.C_sMconfigColumns_ServerID + " TEXT,"
				+ MconfigColumns.C_sMconfigColumns_UserName + " TEXT,"
				+ MconfigColumns.C_sMconfigColumns_Nightmode + " TEXT,"
				+ MconfigColumns.C_sMconfigColumns_N_start + " TEXT,"
				+ MconfigColumns.C_sMconfigColumns_N_end + " TEXT,"
				+ MconfigColumns.C_sMconfigColumns_MessageSound + " TEXT,"
				+ MconfigColumns.C_sMconfigColumns_AllowReceiveMsg+ " TEXT"
				+ ");";
		
		db.execSQL(sql_config);
		
		// 创建公开学校表
		db.execSQL("drop table if exists " + C_sDataBaseTable_Name_School);
		
		// An insert without the school id column is rejected by its NOT NULL constraint.
		String sql_school = "CREATE TABLE " + C_sDataBaseTable_Name_School
				+ " (" + MschoolColumns.C_sMSchoolColumns_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MschoolColumns.C_sMSchoolColumns_Schoolid + " TEXT NOT NULL," 
				+ MschoolColumns.C_sMSchoolColumns_Clientcaption + " TEXT,"
				+ MschoolColumns.C_sMSchoolColumns_Serverurl + " TEXT,"
				+ "expandFild0 TEXT,"
				+ "expandFild1 TEXT,"
				+ "expandFild2 TEXT,"
				+ "expandFild3 TEXT"
				+ ");";
		db.execSQL(sql_school);
	}

	/**
	 * The body is empty, so raising the version changes no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
