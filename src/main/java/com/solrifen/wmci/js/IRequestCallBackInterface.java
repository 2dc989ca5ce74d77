/*
 * Receives async outcomes: a result string, an ErrorObj on failure, or progress text.
 */
package com.solrifen.wmci.js;

import com.solrifen.wmci.entity.error.ErrorObj;

public interface IRequestCallBackInterface {
	public void callback(String aResult);
	public void onError(ErrorObj aErrorObj);
	public void updateProgress(String aProcessStatus);
}
