/*
 * Listener for download percentage, the finished file, or a failure; HttpClientImpl's handlers
 * call it on the main thread.
 */
package com.talvinor.dcloud.update.http;

import java.io.File;

public interface ProgressCallback {

	/**
	 * 进度回调
	 */
	void onProgress(int progress);
	
	/**
	 * 下载完成回调
	 */
	void onComplete(File file);
	
	/**
	 * 失败回调
	 */
	void onFailure(Throwable exception);
}
