/*
 * Holds one stored account record as flat fields and turns it into an AccountItem through
 * toAccountItem. Most fields map across by name, but serverID becomes the school id and
 * expandFild1 becomes the school name. No other expand field is carried over. savepass and
 * autologin start as true, so a record built without calling their setters reads as saving the
 * password and logging in automatically.
 */
package com.solrifen.wmci.manager.account.entity;

public class AccountItemForDataBase {
	private String serverID;
	private String serverurl;
	private String username;
	private String proxyusername;
	// 自定义的用户登录ID，非个人信息中的ID。
	private String loginid;
	// 登陆名称
	private String loginname;
	// 登录密码
	private String longinpass;
	// 是否保存密码
	private boolean savepass=true;
	// 是否自动登陆
	private boolean autologin=true;
	/**
	 * expandFild through expandFild9 are spare string columns with no fixed meaning here. In this
	 * class, only expandFild1 is read outside its getter, in toAccountItem, where it becomes the
	 * school name.
	 */
	private String expandFild;
	private String expandFild1;
	private String expandFild2;
	private String expandFild3;
	private String expandFild4;
	private String expandFild5;
	private String expandFild6;
	private String expandFild7;
	private String expandFild8;
	private String expandFild9;

	public String getServerID() {
		return serverID;
	}

	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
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

	/**
	 * The getter is spelled getLonginpass and the setter setLoginpass, but both use the longinpass
	 * field. A mapper that pairs accessors by name may treat them as separate properties.
	 */
	public String getLonginpass() {
		return longinpass;
	}

	public void setLoginpass(String longinpass) {
		this.longinpass = longinpass;
	}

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

	public String getExpandFild() {
		return expandFild;
	}

	public void setExpandFild(String expandFild) {
		this.expandFild = expandFild;
	}

	public String getExpandFild1() {
		return expandFild1;
	}

	public void setExpandFild1(String expandFild1) {
		this.expandFild1 = expandFild1;
	}

	public String getExpandFild2() {
		return expandFild2;
	}

	public void setExpandFild2(String expandFild2) {
		this.expandFild2 = expandFild2;
	}

	public String getExpandFild3() {
		return expandFild3;
	}

	public void setExpandFild3(String expandFild3) {
		this.expandFild3 = expandFild3;
	}

	public String getExpandFild4() {
		return expandFild4;
	}

	public void setExpandFild4(String expandFild4) {
		this.expandFild4 = expandFild4;
	}

	public String getExpandFild5() {
		return expandFild5;
	}

	public void setExpandFild5(String expandFild5) {
		this.expandFild5 = expandFild5;
	}

	public String getExpandFild6() {
		return expandFild6;
	}

	public void setExpandFild6(String expandFild6) {
		this.expandFild6 = expandFild6;
	}

	public String getExpandFild7() {
		return expandFild7;
	}

	public void setExpandFild7(String expandFild7) {
		this.expandFild7 = expandFild7;
	}

	public String getExpandFild8() {
		return expandFild8;
	}

	public void setExpandFild8(String expandFild8) {
		this.expandFild8 = expandFild8;
	}

	public String getExpandFild9() {
		return expandFild9;
	}

	public void setExpandFild9(String expandFild9) {
		this.expandFild9 = expandFild9;
	}

	/**
	 * Builds a new AccountItem on each call and copies values into it through its setters. The
	 * record itself is not changed.
	 */
	public AccountItem toAccountItem(){
    	AccountItem account = new AccountItem();
    	account.setAutologin(this.autologin);
    	account.setLoginid(this.loginid);
    	account.setLoginname(this.loginname);
    	account.setProxyusername(this.proxyusername);
    	account.setSavepass(this.savepass);
    	account.setServerurl(this.serverurl);
    	account.setUsername(this.username);
    	// The password passes from longinpass to setLoginpass as is, with no conversion.
    	account.setLoginpass(this.longinpass);
    	
    	// The account's school id comes from serverID, not from any field with a school name.
    	account.setSchoolid(this.serverID);
    	// expandFild1 is the only spare column with a meaning in this mapping. If it was never
    	// set, the school name is null.
    	account.setSchoolname(this.expandFild1);
    	return account;
    }
}
