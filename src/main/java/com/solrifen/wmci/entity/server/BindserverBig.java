/*
 * Wraps a Bindserver together with a selected server URL and a flash URL through plain accessors;
 * every field stays null until set and nothing checks the values.
 */
package com.solrifen.wmci.entity.server;

public class BindserverBig {
	private String selectserverurl;
	private Bindserver bindserver;
	private String flashurl;
	
	public String getSelectserverurl() {
		return selectserverurl;
	}
	public void setSelectserverurl(String selectserverurl) {
		this.selectserverurl = selectserverurl;
	}
	
	public Bindserver getBindserver() {
		return bindserver;
	}
	public void setBindserver(Bindserver bindserver) {
		this.bindserver = bindserver;
	}
	public String getFlashurl() {
		return flashurl;
	}
	public void setFlashurl(String flashurl) {
		this.flashurl = flashurl;
	}
}
