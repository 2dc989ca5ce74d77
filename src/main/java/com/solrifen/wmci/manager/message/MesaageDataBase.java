/*
 * Reads and writes push messages in the SQLite message table provided by BaseDatabase, mapping
 * each row to MessageItemForDetebase through the MessageColumns names. Each public method opens
 * its own database handle and closes it before returning, so no connection is held between calls.
 * The two read methods share the same column-to-setter mapping, and both log and swallow
 * exceptions, returning whatever was built so far.
 */
package com.solrifen.wmci.manager.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrifen.wmci.manager.database.BaseDatabase;
import com.solrifen.wmci.manager.message.entity.MessageItemForDetebase;
import com.solrifen.wmci.utile.LogWmci;

import java.util.ArrayList;
import java.util.List;

public class MesaageDataBase extends BaseDatabase {

	public MesaageDataBase(Context context) {
		super(context);
	}

	/**
	 * @param messageItem 插入一条数据
	 * @return
	 */
	public boolean insertMessage(MessageItemForDetebase messageItem) {
		// Each call opens its own writable handle and closes it right after the insert.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		// Null fields are skipped, so those columns take the column's default value instead of an
		// explicit value.
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_exp1, messageItem.getExp1());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_exp2, messageItem.getExp2());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_exp3, messageItem.getExp3());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_exp4, messageItem.getExp4());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_exp5, messageItem.getExp5());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_exp6, messageItem.getExp6());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_msg, messageItem.getMsg());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_msgid, messageItem.getMsgid());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_serverid, messageItem.getServerID());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_serverurl, messageItem.getServerurl());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_title, messageItem.getTitle());
		setColumnsStringValue(values, MessageColumns.C_sMessageColumns_username, messageItem.getUsername());
		// insert returns the new row id, or -1 on failure, so the logged figure is a row id rather
		// than a row count.
		long reslut= db.insert(C_sDataBaseTable_Name_message, null, values);
		
		LogWmci.v("插入"+reslut+"条数据!!");
		
		db.close();
		// Maps -1 (failure) to false; any positive row id means success.
		return reslut>0?true:false;
	}

	
	/**
	 * @param aIndex
	 * @param aCount 获取消息列表
	 * @return
	 */
	public List<MessageItemForDetebase> getMessageItemList(String aIndex,String aCount) {
		SQLiteDatabase mDatabase = getReadableDatabase();
		Cursor cursor = null;
		List<MessageItemForDetebase> resultList = new ArrayList<MessageItemForDetebase>();
		try {
			// SQLite reads LIMIT a,b as offset a and count b: aIndex "20" and aCount "5" return at
			// most five rows starting at the 21st. With no ORDER BY, which rows form a page
			// follows SQLite's scan order.
			String sql = "select * from " + C_sDataBaseTable_Name_message
					+ " limit ?,?";
			cursor = mDatabase.rawQuery(sql, new String[] {
					String.valueOf(aIndex), String.valueOf(aCount) });

			// An empty result leaves resultList empty, so the method returns an empty list, not
			// null.
			if ((cursor != null) && (cursor.getCount() >= 1)) {

				cursor.moveToFirst();
				// Each row becomes one item; the exp columns are copied like the rest, and _id is
				// not read.
				while (!cursor.isAfterLast()) {
					MessageItemForDetebase messageItem = new MessageItemForDetebase();
					messageItem.setMsg(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_msg)));
					
					messageItem.setMsgid((cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_msgid))));
					
					messageItem.setServerID(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_serverid)));
					
					messageItem.setServerurl(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_serverurl)));
					
					messageItem.setTitle(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_title)));
					
					messageItem.setUsername(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_username)));
					
					messageItem.setExp1(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp1)));
					
					messageItem.setExp2(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp2)));
					
					messageItem.setExp3(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp3)));
					
					messageItem.setExp4(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp4)));
					
					messageItem.setExp5(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp5)));
					
					messageItem.setExp6(cursor.getString(cursor
							.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp6)));
					
					resultList.add(messageItem);
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			// A failure mid-loop, for example a missing column from getColumnIndexOrThrow, is only
			// logged, and the rows already added are still returned.
			LogWmci.v(e.toString());
		} finally {
			// Cursor and database are closed in finally so both are released whether or not the
			// read succeeded.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			if (mDatabase.isOpen()) {
				mDatabase.close();
			}
		}
		return resultList;
	}
	
	
	/**
	 * @param messageID 按消息ID获取消息数据
	 * @return
	 */
	public MessageItemForDetebase getMessageItemForMessageID(String messageID) {
		SQLiteDatabase mDatabase = getReadableDatabase();
		Cursor cursor = null;
		MessageItemForDetebase messageItem = null;
		try {

			// The selection uses a ? placeholder, so the message id is bound as a parameter rather
			// than spliced into the SQL.
			String sql = MessageColumns.C_sMessageColumns_msgid + "=?";
			cursor = mDatabase.query(C_sDataBaseTable_Name_message, null, sql, new String[]{messageID}, null, null, null, null);
			
			// On an empty cursor moveToFirst just returns false; the count check below decides
			// whether an item is built.
			cursor.moveToFirst();
			if ((cursor.getCount()>0)) {
				cursor.moveToFirst();
				// Only the first matching row is read if several share the same msgid.
				messageItem = new MessageItemForDetebase();
				messageItem.setMsg(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_msg)));
				
				messageItem.setMsgid((cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_msgid))));
				
				messageItem.setServerID(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_serverid)));
				
				messageItem.setServerurl(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_serverurl)));
				
				messageItem.setTitle(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_title)));
				
				messageItem.setUsername(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_username)));
				
				messageItem.setExp1(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp1)));
				
				messageItem.setExp2(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp2)));
				
				messageItem.setExp3(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp3)));
				
				messageItem.setExp4(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp4)));
				
				messageItem.setExp5(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp5)));
				
				messageItem.setExp6(cursor.getString(cursor
						.getColumnIndexOrThrow(MessageColumns.C_sMessageColumns_exp6)));
				
			}

		} catch (Exception e) {
			LogWmci.v(e.toString());
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			if (mDatabase.isOpen()) {
				mDatabase.close();
			}
		}
		// Null when no row matches or the query threw.
		return messageItem;
	}
	
	
	/**
	 * 删除所有数据
	 */
	public boolean deleteDate() {
		SQLiteDatabase document = getWritableDatabase();
		// A null where clause deletes every row; delete returns how many were removed.
		int mResult = document.delete(C_sDataBaseTable_Name_message, null, null);
		document.close();
		// False when the table was already empty, even though nothing failed.
		return (mResult > 0);
	}

	/**
	 * @param contentValues
	 * @param aColumn 设置内容数据
	 * @param aValue
	 */
	private void setColumnsStringValue(ContentValues contentValues,
			String aColumn, String aValue) {
		// Skipping null values keeps ContentValues from holding entries for unset fields.
		if (aValue != null) {
			contentValues.put(aColumn, aValue);
		}

	}
}
