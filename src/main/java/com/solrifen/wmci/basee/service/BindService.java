/*
 * Singleton that caches one BindserverBig in static fields and persists it as bindService.json in
 * the wmci directory from SdcardUtils. getBindserverBig parses the file on first use, and
 * saveBindserverBig replaces the cache and writes it back. deleteBindserverBig empties the cache
 * before passing the directory to CacheUtile.delAllFile.
 */
package com.solrifen.wmci.basee.service;

import android.content.Context;
import android.widget.Toast;

import com.solrifen.wmci.entity.server.BindserverBig;
import com.solrifen.wmci.utile.CacheUtile;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.LogWmci;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;

public class BindService {

	private static BindService service = null;

	private static BindserverBig bindServerBig;

	private static Context context;

	/**
	 * Only the first caller's context is kept; contexts passed later are ignored.
	 */
	public static BindService getInstance(Context context) {
		if (service == null)
			service = new BindService(context);
		return service;
	}

	private BindService(Context contextt) {
		this.context = contextt;

	}

	public BindserverBig getBindserverBig() {
		if (bindServerBig == null) {
			File f = SdcardUtils.getDirectoryByName(context, "wmci");
			String s_bindserverBig = SdcardUtils.readStringFromFile(f
					.getAbsolutePath() + "/bindService.json");

			// With no file text nothing is cached, so the next call reads the file again.
			if (s_bindserverBig == null)
				return null;

			try {
				bindServerBig = JSONUtil.parseJSONString(s_bindserverBig,
						BindserverBig.class);
			} catch (Exception e) {
				// A parse error is only logged, and null is returned.
				LogWmci.v("加载bindServier出错:" + e.toString());
			}
		}

		return bindServerBig;
	}

	public String getSchoolID() {
		return "111";

	}

	/***
	 * 保存BindserverBig到sdkcard
	 * 
	 * @param bindServerBigg
	 */
	public void saveBindserverBig(BindserverBig bindServerBigg) {
		// The cache is set before writing, so it keeps the new value even if the write fails.
		this.bindServerBig = bindServerBigg;
		String s;
		try {
			s = JSONUtil.writeEntityToJSONString(this.bindServerBig);
			File f = SdcardUtils.getDirectoryByName(context, "wmci");
			SdcardUtils.writeStringFromFile(f.getAbsolutePath(),
					"bindService.json", s);

		} catch (Exception e) {
			LogWmci.v("保存配置文件出错" + e.toString());
		}
	}

	/**
	 * 删除配置文件
	 * */
	public void deleteBindserverBig() {
		bindServerBig = null;
		File f = SdcardUtils.getDirectoryByName(context, "wmci");
		CacheUtile.delAllFile(f.getAbsolutePath());
		Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
	}

}
