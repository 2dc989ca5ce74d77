/*
 * Result entity holding a resource name and an xxxx string, inheriting the rest of its result
 * state from BaseResultEntity.
 */
package com.solrifen.wmci.manager.file.entity;

import com.solrifen.wmci.entity.BaseResultEntity;

public class DownLoadResult extends BaseResultEntity{
	public DownLoadResult(String resourcename, String xxxx) {
		super();
		this.resourcename = resourcename;
		this.xxxx = xxxx;
		// Every instance built through this constructor starts flagged as successful.
		setSuccess(true);
	}
	private String resourcename;
	private String xxxx;
	public String getResourcename() {
		return resourcename;
	}
	public void setResourcename(String resourcename) {
		this.resourcename = resourcename;
	}
	public String getXxxx() {
		return xxxx;
	}
	public void setXxxx(String xxxx) {
		this.xxxx = xxxx;
	}
}
