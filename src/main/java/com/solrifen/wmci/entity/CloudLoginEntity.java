/*
 * Login parameters built from a sign passed in at launch, plus the current school id; Jackson
 * writes both under the keys defined in Constants.
 */
package com.solrifen.wmci.entity;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.solrifen.wmci.basee.service.MainifastService;

/**
 * 数字校园（其他应用）带 sign 启动时的登录参数
 */
public class CloudLoginEntity {
	private String mSign;
	private String schoolCode;

	public CloudLoginEntity(String mSign, Context context) {
		this.mSign = mSign;
		// Read once here, so a school change after construction is not reflected in this object.
		this.schoolCode = MainifastService.getInstance(context).getMainifest().getSchoolid();
	}

	@JsonProperty(Constants.CLOUD_SIGN_KEY)
	public String getmSign() {
		return mSign;
	}

	@JsonProperty(Constants.CLOUD_SIGN_SCHOOLCODE_KEY)
	public String getSchoolCode() {
		return schoolCode;
	}
}
