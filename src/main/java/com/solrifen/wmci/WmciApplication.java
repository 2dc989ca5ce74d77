/*
 * Keeps a static reference to the running application and the current login info, and sets up the
 * image loader with default settings when the process starts.
 */
package com.solrifen.wmci;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrifen.wmci.manager.account.entity.LoginInfo;

/**
 * 应用入口，保存当前登录信息
 */
public class WmciApplication extends Application {

	/**
	 * Assigned in onCreate, so getWmciApplication returns null until the application has been
	 * created.
	 */
	private static WmciApplication wmciApplication;

	// 当前登录信息，未登录时为空
	private LoginInfo loginInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		wmciApplication = this;
		// 初始化图片加载器（闪屏图片）
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static WmciApplication getWmciApplication() {
		return wmciApplication;
	}

	public LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		this.loginInfo = loginInfo;
	}
}
