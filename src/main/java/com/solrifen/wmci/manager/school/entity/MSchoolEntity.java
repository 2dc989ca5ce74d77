/*
 * Plain holder for one school record, with a field, getter and setter for each column in
 * MschoolColumns; MschoolDataBase reads it when saving and fills it when loading.
 */
package com.solrifen.wmci.manager.school.entity;

public class MSchoolEntity {
	/**
	 * Any field may be null: MschoolDataBase skips null fields when saving and sets every field
	 * from the row when loading.
	 */
	private String schoolid;
	private String serverurl;
	private String clientcaption;
	// 扩展字段
	private String expandFild0;
	private String expandFild1;
	private String expandFild2;
	private String expandFild3;
	public String getSchoolid() {
		return schoolid;
	}
	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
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
	public String getExpandFild0() {
		return expandFild0;
	}
	public void setExpandFild0(String expandFild0) {
		this.expandFild0 = expandFild0;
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
	
	

}
