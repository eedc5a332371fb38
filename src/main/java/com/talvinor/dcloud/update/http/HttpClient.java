/*
 * Contract for asynchronous GET requests and file downloads; each call carries a tag so that
 * cancel can stop matching calls together.
 */
package com.talvinor.dcloud.update.http;

import java.io.File;

public interface HttpClient {

	/***
	 * 网络请求
	 */
	void enqueue(String url,ResultCallback callback,Object tag);
	
	/**
	 * 下载文件
	 */
	void download(String url,File file,ProgressCallback callback,Object tag);
	
	/**
	 * 取消请求
	 */
	void cancel(Object tag);
}
