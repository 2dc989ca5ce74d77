/*
 * Stores, reads and removes single string values in the app's private shared preferences, looking
 * the preferences up again on every call.
 */
package com.solrifen.wmci.utile;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtile {
	
	
public static boolean saveValue(Context contex,String key,String value) {
	// Every method uses the same "wmic" file in MODE_PRIVATE, so keys share one
	// namespace.
	SharedPreferences sharedata = contex.getSharedPreferences("wmic", Context.MODE_PRIVATE); 
	SharedPreferences.Editor et = sharedata.edit();//指定是编辑
	et.putString(key, value);
	// commit writes synchronously and returns whether the change was stored.
	boolean ishavesave=et.commit();
	return ishavesave;
}

public static String getValue(Context contex,String key) {

	SharedPreferences sharedata = contex.getSharedPreferences("wmic", Context.MODE_PRIVATE); 
	// A key that was never saved, or was cleaned, returns null.
	String  data = sharedata.getString(key, null);
	return data;

}

public static boolean cleanValue(Context contex,String key) {
	SharedPreferences sharedata = contex.getSharedPreferences("wmic", Context.MODE_PRIVATE); 
	SharedPreferences.Editor et = sharedata.edit();//指定是编辑
	et.remove(key); //清理指定数据
	// The result is the commit outcome, even when the key was absent.
	boolean ishavesave=	et.commit();
	return  ishavesave;
}
}
