/*
 * Plain holder for the identity and token returned after login; WmciApplication keeps the current
 * instance, and it is null while nobody is logged in.
 */
package com.solrifen.wmci.manager.account.entity;

/**
 * 登录成功后服务器返回的登录信息
 */
public class LoginInfo {
	/**
	 * This userid, and not username, is what JPushReceiver writes into the username field of a
	 * pushed message.
	 */
	private String userid;
	// 单点登录的令牌 iPlanetDirectoryPro
	private String cacheKey;
	private String username;
	private String loginname;
	private String loginid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}
}
