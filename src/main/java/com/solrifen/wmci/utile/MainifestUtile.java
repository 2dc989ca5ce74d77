/*
 * Reads a school's manifest JSON file and parses it into a Mainifest. It returns null when the
 * file is missing, its text reads as null, or parsing fails.
 */
package com.solrifen.wmci.utile;

import android.content.Context;
import android.util.Log;

import com.solrifen.wmci.entity.Mainifest;

import java.io.File;

/**
 * 读取 mainifest配置时所用
 *
 */
public class MainifestUtile {
	/**
	 * 从指定配置文件读取配置，解析失败时删除该文件
	 * @param context
	 * @param schoolID
	 * @return
	 */
	public static Mainifest getMainifestFromFile(Context context,String schoolID){
		Mainifest mainifest = null;
		File f = SdcardUtils.getMainifestFile(context, schoolID);//获取mainifest 的配置文件目录
		if(f!=null&&f.exists()){//文件存在
			String s_mainifest = SdcardUtils.readStringFromFile(f.getAbsolutePath());//读取配置文件
			if(s_mainifest!=null){//配置不为空
				try {
					mainifest = JSONUtil.parseJSONString(s_mainifest, Mainifest.class);//进行配置文件的解析
				} catch (Exception e) {
					Log.d("wmci", e.toString());
					// Deleting the unparsable file makes later calls return null at the exists
					// check instead of failing again.
					f.delete();
				}
			}
		}
		return mainifest;
	}
}
