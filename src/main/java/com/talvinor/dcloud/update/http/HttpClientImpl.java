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
		OkHttpClient.Builder ba = new OkHttpClient.Builder();
        ba.connectTimeout(10L, TimeUnit.SECONDS);
        ba.readTimeout(10L, TimeUnit.SECONDS);
       client=ba.build();
	}
	
	@Override
	public void cancel(Object tag) {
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
		Request.Builder build = new Request.Builder();
		build.url(url);
		build.get();
		build.tag(tag);
		Request request = build.build();
		Call call = client.newCall(request);
		call.enqueue(new ResponseHandler(this,callback));
	}

	@Override
	public void download(String url, File file, ProgressCallback callback, Object tag) {
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}
		Request.Builder build = new Request.Builder();
		build.url(url);
		build.get();
		build.tag(tag);
		Request request = build.build();
		Call call = client.newCall(request);
		call.enqueue(new FileResponseHandler(this,callback,file));
	}

}
