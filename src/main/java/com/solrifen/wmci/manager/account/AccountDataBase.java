/*
 * Stores saved login accounts in a SQLite table, keyed in practice by the pair of server ID and
 * login name. insertAccountItem acts as an upsert: it looks the pair up, then inserts or updates
 * the row, stamping the current time into the first expand field. getSaveAccountItem sorts on that
 * stamp to return the most recently saved account for a server, getAccountItemList returns every
 * row, and the two delete methods remove one pair or all rows. Each public method opens its own
 * database handle and closes it before returning, so no connection is held between calls.
 */
package com.solrifen.wmci.manager.account;

import static com.solrifen.wmci.manager.account.AccountColumns.*;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrifen.wmci.manager.account.entity.AccountItemForDataBase;
import com.solrifen.wmci.manager.database.BaseDatabase;
import com.solrifen.wmci.utile.LogWmci;

import java.util.ArrayList;
import java.util.List;

public class AccountDataBase extends BaseDatabase {

    /**
     * Only forwards the context to BaseDatabase, through which getWritableDatabase and
     * getReadableDatabase are reached.
     */
    public AccountDataBase(Context context) {
        super(context);
    }

    /**
     * 专用赋值过滤方法 null过滤
     */
    private void setColumnsStringValue(ContentValues contentValues,
            String aColumn, String aVlue) {
        // Null values are skipped rather than stored: on update the existing column keeps its
        // value, and on insert the column gets its default. For example, saving an account with a
        // null password leaves a previously stored password in place.
        if (aVlue != null) {
            contentValues.put(aColumn, aVlue);
        }
    }

    /**
     * 插入用户信息：按serverID和登录名查找，如果在表里面本身已经存在，那么更新
     * 
     * @param accountItem 账号信息
     * @return 是否插入成功
     */
    public boolean insertAccountItem(AccountItemForDataBase accountItem) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_name,
                accountItem.getLoginname());
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_password,
                accountItem.getLonginpass());
        // Booleans are stored as the text "true" or "false" and read back with
        // Boolean.valueOf(String), which gives false for null or for any other text.
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_isAuto,
                Boolean.toString(accountItem.isAutologin()));
        setColumnsStringValue(contentValues,
                C_sLoginInfoColumn_isSavePassword,
                Boolean.toString(accountItem.isSavepass()));
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_username,
                accountItem.getUsername());
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_serverurl,
                accountItem.getServerurl());
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_serverID,
                accountItem.getServerID());
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_loginid,
                accountItem.getLoginid());
        setColumnsStringValue(contentValues, C_sLoginInfoColumn_proxyusername,
                accountItem.getProxyusername());
        // 保存时间，用于排序
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild,
                "" + System.currentTimeMillis());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild1,
                accountItem.getExpandFild1());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild2,
                accountItem.getExpandFild2());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild3,
                accountItem.getExpandFild3());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild4,
                accountItem.getExpandFild4());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild5,
                accountItem.getExpandFild5());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild6,
                accountItem.getExpandFild6());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild7,
                accountItem.getExpandFild7());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild8,
                accountItem.getExpandFild8());
        setColumnsStringValue(contentValues, C_sServiceInfoColumn_expandFild9,
                accountItem.getExpandFild9());
        // Stays 0 if the query or the write throws, so a failure makes the method return false.
        long result = 0;
        try {
            // The lookup uses the same server ID and login name pair as the update's where clause,
            // so a match means the update rewrites exactly the rows found here.
            Cursor cursor = db.query(C_sDataBaseTable_Name,
                    new String[] { C_sLoginInfoColumn_id },
                    C_sLoginInfoColumn_serverID + "= ?" + " and "
                            + C_sLoginInfoColumn_name + "= ?",
                    new String[] { accountItem.getServerID(),
                            accountItem.getLoginname() }, null, null, null);
            if (cursor == null || cursor.getCount() < 1) {
                // insert returns the new row ID or -1, so a failed insert also makes the method
                // return false.
                result = db.insert(C_sDataBaseTable_Name, null, contentValues);
            }
            else {
                // update returns the number of rows changed. Every row with the pair is rewritten,
                // including the fresh timestamp that getSaveAccountItem sorts on.
                result = db.update(C_sDataBaseTable_Name, contentValues,
                        C_sLoginInfoColumn_serverID
                                + "= ?"
                                + " and "
                                + C_sLoginInfoColumn_name
                                + "= ?",
                        new String[] { accountItem.getServerID(),
                                accountItem.getLoginname() });
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception e) {
            LogWmci.v(e.toString());
        }
        // Closed after the try block, so the handle is released both after success and after a
        // logged failure.
        db.close();
        return result > 0;
    }

    /**
     * 查询保存的用户信息
     * 
     * @return AccountItemForDataBase 账号的列表
     */
    public List<AccountItemForDataBase> getAccountItemList() {
        // Reads every row, with no where clause or sort, producing one AccountItemForDataBase per
        // row.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        List<AccountItemForDataBase> list = new ArrayList<AccountItemForDataBase>();
        try {
            cursor = db.query(C_sDataBaseTable_Name, null, null, null, null,
                    null, null, null);
            if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
            }
            else {
                // An empty table returns the empty list, and the finally block still closes the
                // cursor and the database on this early return.
                return list;
            }
            // Walks from the first row until the cursor is past the last one, advancing with
            // moveToNext at the end of each iteration.
            while (!cursor.isAfterLast()) {
                // Each column is looked up by name with getColumnIndexOrThrow, so a missing column
                // throws IllegalArgumentException, which the catch below logs.
                AccountItemForDataBase item = new AccountItemForDataBase();
                // 登录名
                item.setLoginname(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_name)));
                // 密码
                item.setLoginpass(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_password)));
                // 自动登陆
                item.setAutologin(Boolean.valueOf(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_isAuto))));
                // 保存密码
                item.setSavepass(Boolean.valueOf(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_isSavePassword))));
                // 服务器地址
                item.setServerurl(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_serverurl)));
                // 服务器ID
                item.setServerID(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_serverID)));
                // 用户姓名
                item.setUsername(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_username)));

                item.setProxyusername(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_proxyusername)));

                item.setLoginid(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sLoginInfoColumn_loginid)));
                // 扩展字段
                item.setExpandFild(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild)));
                item.setExpandFild1(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild1)));
                item.setExpandFild2(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild2)));
                item.setExpandFild3(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild3)));
                item.setExpandFild4(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild4)));
                item.setExpandFild5(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild5)));
                item.setExpandFild6(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild6)));
                item.setExpandFild7(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild7)));
                item.setExpandFild8(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild8)));
                item.setExpandFild9(cursor.getString(cursor
                        .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild9)));
                list.add(item);
                cursor.moveToNext();
            }
        }
        catch (Exception e) {
            // On an exception, the items read so far stay in the list and are returned rather than
            // discarded.
            LogWmci.v(e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        return list;
    }

    /**
     * 查询用户信息
     * 
     * @return AccountItemForDataBase 账号信息
     */
    public AccountItemForDataBase getSaveAccountItem(String serverId) {
        // Returns the newest saved account for one server, or null when no row matches.
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        AccountItemForDataBase item = null;
        try {
            // Sorting by the save timestamp in expandFild, newest first, puts the most recently
            // inserted or updated account in the first row, and only that row is read.
            cursor = db.query(C_sDataBaseTable_Name, null,
                    C_sLoginInfoColumn_serverID + "=?", new String[] { serverId }, null, null,
                    C_sServiceInfoColumn_expandFild + " desc", null);// 倒序获取新登入
            cursor.moveToFirst();
            LogWmci.v(" =================   保存的用户数目 " + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                item = new AccountItemForDataBase();
            }
            else {
                // No matching row: returns null after the finally block has closed the cursor and
                // the database.
                return item;
            }
            // 登录名
            item.setLoginname(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_name)));
            // 密码
            item.setLoginpass(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_password)));
            // 自动登陆
            item.setAutologin(Boolean.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_isAuto))));
            // 保存密码
            item.setSavepass(Boolean.valueOf(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_isSavePassword))));
            // 服务器地址
            item.setServerurl(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_serverurl)));
            // 服务器ID
            item.setServerID(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_serverID)));
            // 用户姓名
            item.setUsername(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_username)));

            item.setProxyusername(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_proxyusername)));

            item.setLoginid(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sLoginInfoColumn_loginid)));
            // 扩展字段
            item.setExpandFild(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild)));
            item.setExpandFild1(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild1)));
            item.setExpandFild2(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild2)));
            item.setExpandFild3(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild3)));
            item.setExpandFild4(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild4)));
            item.setExpandFild5(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild5)));
            item.setExpandFild6(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild6)));
            item.setExpandFild7(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild7)));
            item.setExpandFild8(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild8)));
            item.setExpandFild9(cursor.getString(cursor
                    .getColumnIndexOrThrow(C_sServiceInfoColumn_expandFild9)));
        }
        catch (Exception e) {
            // If reading a column fails, the partly filled item created above is still returned,
            // holding only the fields set before the failure.
            LogWmci.v(e.toString());
        }
        finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (db.isOpen()) {
                db.close();
            }
        }
        return item;
    }

    /**
     * 删除用户信息项
     * 
     * @param accountItem 账号信息
     * @return 是否删除成功
     */
    public boolean deleteAccountItem(AccountItemForDataBase accountItem) {
        // Deletes every row matching the same server ID and login name pair that insertAccountItem
        // looks up, and returns true when at least one row was removed.
        SQLiteDatabase db = getWritableDatabase();
        int reslut = db.delete(C_sDataBaseTable_Name,
                C_sLoginInfoColumn_serverID + "= ?" + " and "
                        + C_sLoginInfoColumn_name + "= ?", new String[] {
                        accountItem.getServerID(), accountItem.getLoginname() });
        db.close();
        return reslut > 0;
    }

    /**
     * 删除所有用户信息项
     * 
     * @return 是否删除成功
     */
    public boolean deleteAllAccountItem() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause deletes all rows and returns how many were removed, so an already
        // empty table gives false.
        int reslut = db.delete(C_sDataBaseTable_Name, null, null);
        db.close();
        return reslut > 0;
    }

}
