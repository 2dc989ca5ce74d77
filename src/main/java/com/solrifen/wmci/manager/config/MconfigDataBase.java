/*
 * Stores per-user settings in the config table: night mode, message sound and whether messages are
 * received. Each row is keyed by the server_id and username columns. Each setter does an upsert:
 * it looks for a row with that pair, inserts one if none exists, and otherwise updates only the
 * columns it was given. This lets the three settings share one row without overwriting each other.
 * Each getter falls back to a default when the row or value is missing. Each public method opens
 * the database and closes it before returning.
 */
package com.solrifen.wmci.manager.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrifen.wmci.manager.config.entity.NightMode;
import com.solrifen.wmci.manager.database.BaseDatabase;
import com.solrifen.wmci.utile.LogWmci;

public class MconfigDataBase extends BaseDatabase {

	public MconfigDataBase(final Context aContext) {
		super(aContext);
	}

	/**
	 * 通过用户和学校ID获取夜间模式信息。
	 * 
	 * @param aServerId 学校ID
	 * @param aUserId 用户ID
	 * @return 配置快照，如果数据库没有则返回默认配置。
	 */
	public NightMode getNightMode(final String aServerId, final String aUserId) {
		// If any step below throws, the error is only logged. The result is then null, or a
		// NightMode with only the fields set before the failure.
		NightMode nightmode = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(
					C_sDataBaseTable_Name_Config,
					null,
					MconfigColumns.C_sMconfigColumns_ServerID + "=?" + " and "
							+ MconfigColumns.C_sMconfigColumns_UserName + "=?", new String[] { aServerId, aUserId }, null, null,
					null, null);

			cursor.moveToFirst();
			// Only n_end is checked for null. If it is present, n_start and nightmode are read as
			// if they are also present.
			if (cursor.getCount() > 0 && cursor.getString(cursor.getColumnIndexOrThrow(MconfigColumns.C_sMconfigColumns_N_end)) != null) {
				cursor.moveToFirst();
				nightmode = new NightMode();
				// Times are stored as text and read back with Integer.valueOf. Boolean.valueOf
				// gives true only for "true", ignoring case.
				nightmode.setEndtime(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MconfigColumns.C_sMconfigColumns_N_end))));
				nightmode.setStarttime(Integer.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MconfigColumns.C_sMconfigColumns_N_start))));
				nightmode.setNightmode(Boolean.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(MconfigColumns.C_sMconfigColumns_Nightmode))));
				
			} else {
				// When there is no row yet, or the row holds no night mode (it was created by
				// setMessageSound or setAllowReceiveMsg), night mode defaults to off, starting at
				// 20 and ending at 8.
				nightmode = new NightMode();
				nightmode.setEndtime(8);
				nightmode.setStarttime(20);
				nightmode.setNightmode(false);
			}
		} catch (Exception e) {
			LogWmci.v(e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db.isOpen()) {
				db.close();
			}
		}
		return nightmode;
	}

	/**
	 * 保存夜间模式参数。
	 * 
	 * @param aNightMode 夜间模式参数 配置快照
	 * @param aServerId 学校ID
	 * @param aUserId 用户ID
	 * @return 是否保存成功
	 */
	public boolean setNightMode(final NightMode aNightMode, final String aServerId, final String aUserId) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_ServerID, aServerId);
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_UserName, aUserId);
		// Numbers and booleans are stored as strings, for example end hour 7 as "7" and false as
		// "false".
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_N_end, aNightMode.getEndtime() + "");
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_N_start, aNightMode.getStarttime() + "");
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_Nightmode, aNightMode.isNightmode() + "");
		long rowid = 0;
		try {
			// Only the _id column is fetched, because this query only decides between insert and
			// update.
			Cursor cursor = db.query(C_sDataBaseTable_Name_Config, new String[] { MconfigColumns.C_sMconfigColumns_ID },
					MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
							+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId }, null, null,
					null);
			// insert returns the new row id, or -1 on failure. update returns the number of rows
			// changed. Because of this, rowid > 0 means success on both paths.
			if (cursor == null || cursor.getCount() < 1) {
				rowid = db.insert(C_sDataBaseTable_Name_Config, null, values);
			} else {
				// The update changes every row that matches the server and user pair, not just the
				// first one.
				rowid = db.update(
						C_sDataBaseTable_Name_Config,
						values,
						MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
								+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId });
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			LogWmci.v(e.toString());
		}
		// The database is closed even if the query or write threw, and in that case rowid stays 0.
		db.close();
		LogWmci.v("插入或者更新数据" + rowid);
		return rowid > 0;

	}

	/**
	 * 保存消息提示音配置信息。
	 * 
	 * @param aIsHaveSound 是否开启消息提示音
	 * @param aServerId 学校ID
	 * @param aUserId 用户ID
	 * @return 是否保存成功
	 */
	public boolean setMessageSound(final boolean aIsHaveSound, final String aServerId, final String aUserId) {
		// Uses the same upsert as setNightMode but writes only message_sound, so the night mode
		// columns in a shared row are kept.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_ServerID, aServerId);
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_UserName, aUserId);
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_MessageSound, aIsHaveSound + "");

		long rowid = 0;
		try {
			Cursor cursor = db.query(C_sDataBaseTable_Name_Config, new String[] { MconfigColumns.C_sMconfigColumns_ID },
					MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
							+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId }, null, null,
					null);

			if (cursor == null || cursor.getCount() < 1) {
				rowid = db.insert(C_sDataBaseTable_Name_Config, null, values);
			} else {
				rowid = db.update(
						C_sDataBaseTable_Name_Config,
						values,
						MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
								+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId });
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			LogWmci.v(e.toString());
		}
		db.close();
		LogWmci.v("插入或者更新数据" + rowid);
		return rowid > 0;
	}

	/**
	 * 获取消息提示音配置信息。
	 * 
	 * @param aServerId 学校ID
	 * @param aUserId 用户ID
	 * @return 是否需要声音。如果数据库没有则返回默认值。
	 */
	public boolean getMessageSound(final String aServerId, final String aUserId) {
		// Sound defaults to on when there is no row, the column is null, or the query fails.
		boolean isHasMessageSound = true;
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.query(
					C_sDataBaseTable_Name_Config,
					new String[] { MconfigColumns.C_sMconfigColumns_MessageSound },
					MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
							+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId }, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String msgStatus = cursor.getString(cursor.getColumnIndexOrThrow(MconfigColumns.C_sMconfigColumns_MessageSound));

				if (msgStatus != null) {
					try {
						// Boolean.valueOf does not throw. Any text other than "true", ignoring
						// case, reads as false.
						isHasMessageSound = Boolean.valueOf(msgStatus);
					} catch (Exception e) {
						LogWmci.v("获取消息状态错误" + e.toString());
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			LogWmci.v(e.toString());
		}
		db.close();

		return isHasMessageSound;
	}

	/**
	 * 保存是否允许接受通知配置信息。
	 * 
	 * @param aIsAllow 是否允许接受通知
	 * @param aServerId 学校ID
	 * @param aUserId 用户ID
	 * @return 是否保存成功
	 */
	public boolean setAllowReceiveMsg(final boolean aIsAllow, final String aServerId, final String aUserId) {
		// Uses the same upsert pattern, writing only allow_receive_msg next to the key columns.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_ServerID, aServerId);
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_UserName, aUserId);
		setColumnsStringValue(values, MconfigColumns.C_sMconfigColumns_AllowReceiveMsg, aIsAllow + "");

		long rowid = 0;

		try {
			Cursor cursor = db.query(C_sDataBaseTable_Name_Config, new String[] { MconfigColumns.C_sMconfigColumns_ID },
					MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
							+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId }, null, null,
					null);

			if (cursor == null || cursor.getCount() < 1) {
				rowid = db.insert(C_sDataBaseTable_Name_Config, null, values);
			} else {
				rowid = db.update(
						C_sDataBaseTable_Name_Config,
						values,
						MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
								+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId });
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			LogWmci.v(e.toString());
		}
		db.close();
		LogWmci.v("插入或者更新数据" + rowid);
		return rowid > 0;
	}

	/**
	 * 获取是否允许接受通知配置信息。
	 * 
	 * @param aServerId 学校ID
	 * @param aUserId 用户ID
	 * @return 是否允许接受通知。如果数据库没有则返回默认值。
	 */
	public boolean getAllowReceiveMsg(final String aServerId, final String aUserId) {
		// Receiving messages defaults to off, unlike sound, which defaults to on.
		boolean isAllow = false;
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor cursor = db.query(
					C_sDataBaseTable_Name_Config,
					new String[] { MconfigColumns.C_sMconfigColumns_AllowReceiveMsg },
					MconfigColumns.C_sMconfigColumns_ServerID + "= ?" + " and "
							+ MconfigColumns.C_sMconfigColumns_UserName + "= ?", new String[] { aServerId, aUserId }, null, null,
					null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				String msgStatus = cursor.getString(cursor
						.getColumnIndexOrThrow(MconfigColumns.C_sMconfigColumns_AllowReceiveMsg));

				if (msgStatus != null) {
					try {
						isAllow = Boolean.valueOf(msgStatus);
					} catch (Exception e) {
						LogWmci.v("获取消息状态错误" + e.toString());
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			LogWmci.v(e.toString());
		}
		db.close();
		return isAllow;
	}

	/**
	 * Null values are left out of the ContentValues. On update the column keeps its old value, and
	 * on insert the column is not set.
	 */
	private void setColumnsStringValue(final ContentValues aContentValues, final String aKey, final String aValue) {
		if (aValue != null) {
			aContentValues.put(aKey, aValue);
		}
	}
}
