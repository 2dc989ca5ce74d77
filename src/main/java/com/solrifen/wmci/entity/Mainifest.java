/*
 * Data holder for mainifest.json as parsed by JSONUtil in MainifastService. Scalar settings are
 * strings, nested objects stay untyped as Map<String, Object>, and the allowed client versions
 * come as a String[]. Fields are public and also have getters and setters, so either can be used.
 * The class is Serializable for Java serialization.
 */
package com.solrifen.wmci.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 系统配置文件
 */
public class Mainifest implements Serializable {

	/**
	 * Fixed so serialized instances keep matching; change it only when a field change breaks
	 * compatibility.
	 */
	private static final long serialVersionUID = 9033348514241454313L;

	/** 学校代码 */
	public String schoolid;

	// 主程序名
	public String appname;

	// 服务路径
	public String serverurl;
	// 客户端显示名称
	public String clientcaption;
	// 是否允许直接访问
	public String dirctaccess;

	// 服务器路径
	public Map<String, Object> serverpath;
	// 欢迎页面
	public Map<String, Object> initpage;
	// 服务注册表
	public Map<String, Object> service;
	// Html 压缩包
	public Map<String, Object> htmlzip;
	// 允许访问的客户端版本
	public String[] allowclienversion;

	// 服务文件版本
	public String serverfileversion;

	// 欢迎页面图片
	public Map<String, Object> flashpic;

	public String getSchoolid() {
		return schoolid;
	}

	/**
	 * The parameter is named schoolId, but the property stays schoolid in both the field and the
	 * getter.
	 */
	public void setSchoolid(String schoolId) {
		this.schoolid = schoolId;
	}

	public String getServerurl() {
		return serverurl;
	}

	public void setServerurl(String serverurl) {
		this.serverurl = serverurl;
	}

	public String getClientcaption() {
		return clientcaption;
	}

	public void setClientcaption(String clientcaption) {
		this.clientcaption = clientcaption;
	}

	/**
	 * Kept as text, not a boolean, so readers decide how to interpret it.
	 */
	public String getDirctaccess() {
		return dirctaccess;
	}

	public void setDirctaccess(String dirctaccess) {
		this.dirctaccess = dirctaccess;
	}

	/**
	 * Null when the JSON has no such array; the caller gets the same array, not a copy.
	 */
	public String[] getAllowclienversion() {
		return allowclienversion;
	}

	public void setAllowclienversion(String[] allowclienversion) {
		this.allowclienversion = allowclienversion;
	}

	public String getServerfileversion() {
		return serverfileversion;
	}

	public void setServerfileversion(String serverfileversion) {
		this.serverfileversion = serverfileversion;
	}

	/**
	 * Nested JSON values arrive as maps, lists, strings or numbers, so readers must cast them; the
	 * returned map is the live one held by this object.
	 */
	public Map<String, Object> getFlashpic() {
		return flashpic;
	}

	public void setFlashpic(Map<String, Object> flashpic) {
		this.flashpic = flashpic;
	}

	public Map<String, Object> getHtmlzip() {
		return htmlzip;
	}

	public void setHtmlzip(Map<String, Object> htmlzip) {
		this.htmlzip = htmlzip;
	}

	public Map<String, Object> getService() {
		return service;
	}

	public void setService(Map<String, Object> service) {
		this.service = service;
	}

	public Map<String, Object> getServerpath() {
		return serverpath;
	}

	public void setServerpath(Map<String, Object> serverpath) {
		this.serverpath = serverpath;
	}

	public Map<String, Object> getInitpage() {
		return initpage;
	}

	public void setInitpage(Map<String, Object> initpage) {
		this.initpage = initpage;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

}
