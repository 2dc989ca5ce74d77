package com.solrifen.wmci.entity.communications;

public class RequestEntity {
	public static final int C_iRequestType_Local = 1;
	public static final int C_iRequestType_Remote = 2;
	
	private String requestID;
	private String currentWebViewID;
	private int type;
	private String managerName;
	private String methodName;
	private Object args;
	private boolean async;
	
	public RequestEntity(){}
	
	public RequestEntity(String aRequestID,String aCurrentWebViewID,int aType,String aManagerName,String aMethodName,Object aArgs,boolean aAsync){
		this.requestID = aRequestID;
		this.currentWebViewID = aCurrentWebViewID;
		this.type = aType;
		this.managerName = aManagerName;
		this.methodName = aMethodName;
		this.args = aArgs;
		this.async = aAsync;
	}

	/**
	 * @return the requestID
	 */
	public String getRequestID() {
		return requestID;
	}

	/**
	 * @param requestID the requestID to set
	 */
	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	/**
	 * @return the currentWebViewID
	 */
	public String getCurrentWebViewID() {
		return currentWebViewID;
	}

	/**
	 * @param currentWebViewID the currentWebViewID to set
	 */
	public void setCurrentWebViewID(String currentWebViewID) {
		this.currentWebViewID = currentWebViewID;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the managerName
	 */
	public String getManagerName() {
		return managerName;
	}

	/**
	 * @param managerName the managerName to set
	 */
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}

	/**
	 * @return the methodName
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * @param methodName the methodName to set
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * @return the args
	 */
	public Object getArgs() {
		return args;
	}

	/**
	 * @param args the args to set
	 */
	public void setArgs(Object args) {
		this.args = args;
	}

	/**
	 * @return the async
	 */
	public boolean isAsync() {
		return async;
	}

	/**
	 * @param aSync the async to set
	 */
	public void setAsync(boolean aSync) {
		this.async = aSync;
	}
	
	
}
