/*
 * Answer returned to a page request: the request id it belongs to, whether it was asynchronous,
 * and the data as a string.
 */
package com.solrifen.wmci.entity.communications;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 异步请求返回给页面的结果
 */
public class ResponseEntity {
	private String requestID;
	private boolean async;
	/**
	 * Holds JSON text itself, so the serialized answer nests it as a string that must be parsed
	 * again, as BridgeTestBase.response does.
	 */
	private String data;

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public boolean isAsync() {
		return async;
	}

	public void setAsync(boolean aSync) {
		this.async = aSync;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 转换对象为json字符串
	 * 
	 * @return
	 */
	public String toJson() {
		String jsonVal = "";
		try {
			// Jackson serializes through the getters, so isAsync yields the key async; if
			// serialization fails the error is logged and the empty string is returned.
			jsonVal = new ObjectMapper().writeValueAsString(this);
		} catch (JsonProcessingException e) {
			Log.v("wmci", "转化返回对象为json出错：" + e.toString());
		}
		return jsonVal;
	}
}
