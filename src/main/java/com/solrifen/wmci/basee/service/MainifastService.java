/*
 * Keeps the mainifest configuration in two static forms parsed from the same JSON text: a
 * Mainifest object and a JsonNode tree. getMainifest loads the local file only while the cache is
 * empty. getDownloadMainifest and both reloadMainifest overloads always reread their file and
 * overwrite the cache. getMainifestVal reads only the tree, so it returns null until some loader
 * has parsed a file. A file that fails to parse is deleted, and the reload methods also rethrow
 * the error.
 */
package com.solrifen.wmci.basee.service;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.JsonNode;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.utile.JSONUtil;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;

public class MainifastService {

	/** mainifest.json */
	private static Mainifest mainifest;

	/** jsonNode */
	private static JsonNode mainifestJson;

	private static MainifastService service = null;
	private static Context context;

	public static MainifastService getInstance(Context context) {
		if (MainifastService.service == null)
			MainifastService.service = new MainifastService(context);
		return MainifastService.service;
	}

	private MainifastService(Context context) {
		this.context = context;
	}

	public Mainifest getMainifest() {
		if (MainifastService.mainifest == null) {
			File f = SdcardUtils.getMainifestFile(context);

			// A missing file or missing text returns the still-null cache, so the next call tries
			// again.
			if (f == null)
				return mainifest;

			String s_mainifest = SdcardUtils.readStringFromFile(f
					.getAbsolutePath());
			if (s_mainifest == null)
				return mainifest;

			try {
				// The tree is parsed first; if the typed parse then fails, the tree holds this
				// text while the object keeps its earlier value.
				MainifastService.mainifestJson = JSONUtil
						.parseJSONString(s_mainifest);
				MainifastService.mainifest = JSONUtil.parseJSONString(s_mainifest,
						Mainifest.class);
			} catch (Exception e) {
				Log.d("wmci", e.toString());
				f.delete();
			}
		}

		return MainifastService.mainifest;
	}

	/** 获取数据 key = "a.b.c.dd"; */
	public static String getMainifestVal(Context context, String key) {
		String rt = null;

		if (mainifestJson != null) {
			JsonNode obj = MainifastService.mainifestJson;
			// For "a.b.c", path("a") and then path("b") are walked and "c" is read. A missing
			// segment yields a missing node, so asText(null) returns null instead of throwing.
			String[] keys = key.split("\\.");
			if (keys.length > 1) {
				for (int i = 0; i < keys.length - 1; i++) {
					obj = obj.path(keys[i]);
				}
				key = keys[keys.length - 1];
			}

			rt = obj.path(key).asText(null);
		}

		return rt;
	}

	public void saveMainifest() {

	}

	public Mainifest getDownloadMainifest() {
		Mainifest getDownloadMainifest = null;
		File f = SdcardUtils.getDownloadMainifestFile(context);

		if (f != null) {
			String s_mainifest = SdcardUtils.readStringFromFile(f
					.getAbsolutePath());
			if (s_mainifest != null) {
				try {
					MainifastService.mainifestJson = JSONUtil
							.parseJSONString(s_mainifest);
					MainifastService.mainifest = JSONUtil.parseJSONString(
							s_mainifest, Mainifest.class);
				} catch (Exception e) {
					Log.d("wmci", e.toString());
					f.delete();
				}

				// This also runs after a failed parse, returning whatever object the cache held
				// before.
				getDownloadMainifest = MainifastService.mainifest;
			}
		}
		return getDownloadMainifest;
	}

	/** 重新读取主配置文件 */
	public Mainifest reloadMainifest() throws Exception {
		Mainifest getDownloadMainifest = null;
		File f = SdcardUtils.getMainifestFile(context);

		if (f != null) {
			String s_mainifest = SdcardUtils.readStringFromFile(f
					.getAbsolutePath());
			if (s_mainifest != null) {
				try {
					MainifastService.mainifestJson = JSONUtil
							.parseJSONString(s_mainifest);
					MainifastService.mainifest = JSONUtil.parseJSONString(
							s_mainifest, Mainifest.class);
				} catch (Exception e) {
					Log.d("wmci", e.toString());
					f.delete();
					// Unlike getDownloadMainifest, the caller sees the error after the file is
					// deleted.
					throw e;
				}

				getDownloadMainifest = MainifastService.mainifest;
			}
		}
		return getDownloadMainifest;
	}

	/** 重新读取指定学校的主配置文件 */
	public Mainifest reloadMainifest(String schoolId) throws Exception {
		Mainifest getDownloadMainifest = null;
		// Same steps as the no-argument reload, with the file chosen by schoolId.
		File f = SdcardUtils.getMainifestFile(context, schoolId);

		if (f != null) {
			String s_mainifest = SdcardUtils.readStringFromFile(f
					.getAbsolutePath());
			if (s_mainifest != null) {
				try {
					MainifastService.mainifestJson = JSONUtil
							.parseJSONString(s_mainifest);
					MainifastService.mainifest = JSONUtil.parseJSONString(
							s_mainifest, Mainifest.class);
				} catch (Exception e) {
					Log.d("wmci", e.toString());
					f.delete();
					throw e;
				}

				getDownloadMainifest = MainifastService.mainifest;
			}
		}
		return getDownloadMainifest;
	}
}
