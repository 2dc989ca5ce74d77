/*
 * Holds a server's URL, client caption and school id through plain getter and setter pairs, and is
 * carried inside BindserverBig as its bindserver field.
 */
package com.solrifen.wmci.entity.server;

public class Bindserver {
	private String serverurl;
	

	
	
	private String clientcaption;
	private String schoolid;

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
	public String getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}
}
