package com.solrifen.wmci.js;

import com.solrifen.wmci.entity.communications.RequestEntity;

public interface IRequestInterface {

	/**
	 * 同步调用
	 * 
	 * @param aRequestEntity
	 * @return
	 */
	public String request(RequestEntity aRequestEntity);

	/**
	 * 异步调用
	 * 
	 * @param aRequestEntity
	 * @param aCallBack
	 */
	public void request(RequestEntity aRequestEntity,
			IRequestCallBackInterface aCallBack);
}
