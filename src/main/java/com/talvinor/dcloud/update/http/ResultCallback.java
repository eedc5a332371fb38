package com.talvinor.dcloud.update.http;

/**
 * Listener for a text response or its failure, invoked on the main thread by ResponseHandler.
 */
public interface ResultCallback {

	/**
	 * 成功结果回调
	 */
	void onSuccess(String result);
	
	/**
	 * 失败回调
	 */
	void onFailure(Throwable exception);
}
