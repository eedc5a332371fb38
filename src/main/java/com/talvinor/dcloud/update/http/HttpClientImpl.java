/*
 * OkHttp-backed HttpClient. All instances share one static OkHttpClient with 10-second connect and
 * read timeouts, and one main-looper Handler that the response handlers use to deliver callbacks
 * on the main thread.
 */
package com.talvinor.dcloud.update.http;

import android.os.Handler;
import android.os.Looper;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpClientImpl implements HttpClient{

	static Handler handler = new Handler(Looper.getMainLooper());
	
	private static OkHttpClient client;
	
	static{
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
       client=builder.build();
	}
	
	@Override
	public void cancel(Object tag) {
		// Scans both running and queued calls, so a tagged request is cancelled whether or not it
		// has started; tag must be non-null because equals is called on it.
		List<Call> listRun=client.dispatcher().runningCalls();
		if(listRun!=null){
			for(Call call:listRun){
				if(tag.equals(call.request().tag())){
					call.cancel();
				}
			}
		}
		List<Call> listWait=client.dispatcher().queuedCalls();
		if(listWait!=null){
			for(Call call:listWait){
				if(tag.equals(call.request().tag())){
					call.cancel();
				}
			}
		}
	}

	@Override
	public void enqueue(String url, ResultCallback callback, Object tag) {
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.get();
		builder.tag(tag);
		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new ResponseHandler(this,callback));
	}

	@Override
	public void download(String url, File file, ProgressCallback callback, Object tag) {
		// Missing parent directories are created only when the target file does not exist yet; the
		// file itself is created by FileResponseHandler.
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		builder.get();
		builder.tag(tag);
		Request request = builder.build();
		Call call = client.newCall(request);
		call.enqueue(new FileResponseHandler(this,callback,file));
	}

}
