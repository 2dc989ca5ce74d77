/*
 * Stores and reads school records in the school table, keyed by schoolid. insert copies the
 * non-null fields of an MSchoolEntity into ContentValues. It then checks for a row with the same
 * schoolid and either inserts a new row or updates the existing one, so a single call does both
 * jobs. querySchoolByID maps the first matching row back to a new entity. Each method opens its
 * own database handle and closes it before returning, and exceptions are logged instead of thrown.
 */
package com.solrifen.wmci.manager.school;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrifen.wmci.manager.database.BaseDatabase;
import com.solrifen.wmci.manager.school.entity.MSchoolEntity;
import com.solrifen.wmci.utile.LogWmci;

public class MschoolDataBase extends BaseDatabase{
				
	public MschoolDataBase(Context context) {
		super(context);
	}

	/**
	 * Returns true when a row was written: insert gives the new row id and update gives the count
	 * of changed rows, and either counts only if it is above zero. An exception leaves result at
	 * 0, so the method returns false.
	 */
	public boolean insert(MSchoolEntity item) {
		boolean bAdd = false;
		int nState = 0;
		long result=0;
		
		SQLiteDatabase db = getWritableDatabase();
		
		ContentValues val = new ContentValues();
		
		// Null fields are left out of val, so on the update path they keep their stored values
		// instead of being set to null.
		setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_Schoolid, item.getSchoolid());
		setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_Serverurl, item.getServerurl());
		setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_Clientcaption,item.getClientcaption());
		
	    setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_expandFild0, item.getExpandFild0());
		setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_expandFild1,item.getExpandFild1());
		
		setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_expandFild2, item.getExpandFild2());
		setColumnsStringValue(val, MschoolColumns.C_sMSchoolColumns_expandFild3,item.getExpandFild3());
				
		try {
			Cursor ca = db.query(C_sDataBaseTable_Name_School,
					new String[] { MschoolColumns.C_sMSchoolColumns_ID }, MschoolColumns.C_sMSchoolColumns_Schoolid + "= ? ",
				new String[] {item.getSchoolid()}, null, null, null);
			// One or more matching rows sends the call to the update path, which changes every row
			// with that schoolid.
			if (ca != null && ca.getCount() >=1) {
				nState = 1;
			}
			
			if(nState==0)
			{
				result = db.insert(C_sDataBaseTable_Name_School, null, val);
			}else{
				result = db.update(C_sDataBaseTable_Name_School, val, MschoolColumns.C_sMSchoolColumns_Schoolid + "= ? ",
						new String[] {item.getSchoolid()});
			}
			if (ca != null) {
				ca.close();
			}		
		} catch (Exception ex) {
			LogWmci.v(ex.toString());
		}

		db.close();	
		
		bAdd = (result > 0);

		return bAdd;
	}


	/**
	 * Returns null when no row matches or the query throws; if several rows share the schoolid,
	 * only the first is read.
	 */
	public MSchoolEntity querySchoolByID(String Schoolid) {
		SQLiteDatabase db = getWritableDatabase();
	
		MSchoolEntity item=null;
		
		
		try {
			Cursor ca = db.query(C_sDataBaseTable_Name_School, null,
					MschoolColumns.C_sMSchoolColumns_Schoolid+ "= ? " , new String[]{Schoolid},null,
					null, null);
			if (ca != null && ca.getCount() >= 1) {
				ca.moveToFirst();
				item=new MSchoolEntity();
				
			    item.setSchoolid(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_Schoolid))) ;
				item.setServerurl(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_Serverurl))) ;
				item.setClientcaption(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_Clientcaption))) ;				

				item.setExpandFild0(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_expandFild0))) ;
				item.setExpandFild1(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_expandFild1))) ;
				
				
				item.setExpandFild2(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_expandFild2))) ;
				item.setExpandFild3(ca.getString(ca.getColumnIndexOrThrow(MschoolColumns.C_sMSchoolColumns_expandFild3))) ;
			}
			if (ca != null) {
				ca.close();
			}
		} catch (Exception ex) {
            LogWmci.v(ex.toString());
		   }
		
		db.close();
		return item;
	}
	
	private void setColumnsStringValue(ContentValues val, String key,String value) {
		if (value != null) {
			val.put(key, value);
		}
	}

}
