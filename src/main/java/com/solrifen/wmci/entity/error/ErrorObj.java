package com.solrifen.wmci.entity.error;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 错误对象
 */
public class ErrorObj{
	private boolean success;
	private String errormsg;
	private String errorcode;
	private String aLocation;
	private String defError = "{success : false,errorcode : aErrorCode,errormsg : aMsg,aLocation : aLocation}";

	public ErrorObj(String aMsg, String aErrorCode, String aLocation) {
		success = false;
		this.errormsg = aMsg;
		this.errorcode = aErrorCode;
		this.aLocation = aLocation;
	}

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public void setSuccess(boolean success) {
		this.success = success;
	}

	/**
	 * @return the errorcode
	 */
	public String getErrorcode() {
		return errorcode;
	}

	/**
	 * @param errorcode
	 *            the errorcode to set
	 */
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}

	/**
	 * @return the errormsg
	 */
	public String getErrormsg() {
		return errormsg;
	}

	/**
	 * @param errormsg
	 *            the errormsg to set
	 */
	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	/**
	 * @return the aLocation
	 */
	public String getaLocation() {
		return aLocation;
	}

	/**
	 * @param aLocation
	 *            the aLocation to set
	 */
	public void setaLocation(String aLocation) {
		this.aLocation = aLocation;
	}

	/**
	 * 转换对象为json字符串
	 * 
	 * @return
	 */
	public String toJson() {
		ObjectMapper objectMapper = new ObjectMapper();
		String jsonVal = "";
		try {
			jsonVal = objectMapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			Log.v("wmci", "转化错误对象为json出错：" + e.toString());
			jsonVal = this.defError;
		}
		return jsonVal;
	}
}
