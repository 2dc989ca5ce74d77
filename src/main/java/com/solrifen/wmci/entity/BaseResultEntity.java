/*
 * Base result with a success flag that can turn itself into a JSON string.
 */
package com.solrifen.wmci.entity;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 返回结果基类
 */
public class BaseResultEntity {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * 转换对象为json字符串
	 * 
	 * @return
	 */
	public String toJson() {
		String jsonVal = "";
		try {
			// Jackson serializes through the getters, so isSuccess appears under the key success;
			// on failure the error is logged and the empty string is returned.
			jsonVal = new ObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			Log.v("wmci", "转化结果对象为json出错：" + e.toString());
		}
		return jsonVal;
	}
}
