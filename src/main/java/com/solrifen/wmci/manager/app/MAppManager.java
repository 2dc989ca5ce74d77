package com.solrifen.wmci.manager.app;

import android.content.Context;

import com.solrifen.wmci.basee.service.MainifastService;
import com.solrifen.wmci.entity.Constants;
import com.solrifen.wmci.entity.Mainifest;
import com.solrifen.wmci.manager.BaseManager;
import com.solrifen.wmci.utile.SdcardUtils;

import java.io.File;
import java.util.Map;

/**
 * 拼成应用完整路径。
 * 
 */
public class MAppManager extends BaseManager {

	public MAppManager(final Context aContext) {
		super(aContext);
	}

	/**
	 * A null aUrl is treated as "", so the result is the base plus a trailing slash.
	 */
	public String getAppUrl(final String aUrl) {

		String url = "";
		if (aUrl != null) {
			url = aUrl;
		}

		Mainifest mainifest = MainifastService.getInstance(context).getMainifest();

		String mainUrl = "";
		// Only the exact string "false" selects local files. Any other value, including null, uses
		// the remote server address.
		if ("false".equals(mainifest.getDirctaccess())) {
			File dir = SdcardUtils.getDataFile(context, "html");
			mainUrl = "file://" + dir.getAbsolutePath();
		} else {
			mainUrl = mainifest.getServerurl() + mainifest.getServerpath().get(Constants.CURRENT_APP_TYPE);// 主地址
		}

		if (mainUrl.endsWith("/")) {
			if (url.startsWith("/")) {
				return mainUrl + url.substring(1);
			} else {
				return mainUrl + url;
			}
		} else {
			if (url.startsWith("/")) {
				return mainUrl + url;
			} else {
				return mainUrl + ("/" + url);
			}
		}

	}

	/**
	 * 根据主配置文件中的键，获取服务地址。
	 * 
	 * @param aKey 主配置文件中的键
	 * @return 地址
	 */
	public String getServicePath(final String aKey) {
		if (aKey == null || "".equals(aKey)) {
			return "";
		}
		Mainifest mMainifast = MainifastService.getInstance(context).getMainifest();
		if (mMainifast == null) {
			return "";
		}
		final Map<String, Object> service = mMainifast.getService();
		if (service.containsKey(aKey)) {
			// The stored object is returned through toString(), so a non-string value comes back
			// as its text form.
			return service.get(aKey).toString();
		} else {
			return "";
		}
	}

}
