/*
 * Eager singleton that gives access to one HttpClientImpl; the public constructor still allows
 * extra instances, each with its own client wrapper.
 */
package com.talvinor.dcloud.update;

import com.talvinor.dcloud.update.http.HttpClient;
import com.talvinor.dcloud.update.http.HttpClientImpl;

public class UpdateManager {

	private static UpdateManager instance=new UpdateManager();
	
	private HttpClient client;
	
	public UpdateManager(){
		client=new HttpClientImpl();
	}

	public static UpdateManager getInstance() {
		return instance;
	}

	public HttpClient getClient() {
		return client;
	}
	
}
