/*
 * Account details handed to the page: server address, school, user and login names, password, and
 * the save-password and auto-login flags. The class only stores the values it is given and does no
 * checking of its own. When it is serialized with Jackson, the boolean getters isSavepass and
 * isAutologin produce the keys savepass and autologin.
 */
package com.solrifen.wmci.manager.account.entity;

/**
 * 返回给页面的账号信息
 */
public class AccountItem {
	private String serverurl;
	// 学校ID
	private String schoolid;
	// 学校名称
	private String schoolname;
	private String username;
	private String proxyusername;
	private String loginid;
	private String loginname;
	/**
	 * Kept exactly as it was set; this class does no encoding of the password.
	 */
	private String loginpass;
	// 是否保存密码
	private boolean savepass;
	// 是否自动登陆
	private boolean autologin;

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolname() {
		return schoolname;
	}

	public void setSchoolname(String schoolname) {
		this.schoolname = schoolname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getProxyusername() {
		return proxyusername;
	}

	public void setProxyusername(String proxyusername) {
		this.proxyusername = proxyusername;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getLoginpass() {
		return loginpass;
	}

	public void setLoginpass(String loginpass) {
		this.loginpass = loginpass;
	}

	/**
	 * This flag and autologin default to false when never set.
	 */
	public boolean isSavepass() {
		return savepass;
	}

	public void setSavepass(boolean savepass) {
		this.savepass = savepass;
	}

	public boolean isAutologin() {
		return autologin;
	}

	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}
}
