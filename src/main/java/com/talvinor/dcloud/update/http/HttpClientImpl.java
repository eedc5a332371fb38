package com.talvinor.dcloud.update.http;

import android.os.Handler;
import android.os.Looper;

import c.e;
import c.v;
import c.y;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class HttpClientImpl implements HttpClient{

	static Handler handler = new Handler(Looper.getMainLooper());
	
	private static v client;
	
	static{
		v.b_2 ba = new v.b_2();
        ba.b(10L, TimeUnit.SECONDS);
        ba.c(10L, TimeUnit.SECONDS);
       client=ba.a();
	}
	
	@Override
	public void cancel(Object tag) {
		List<e> listRun=client.k().c();
		if(listRun!=null){
			for(e call:listRun){
				if(tag.equals(call.c().g())){
					call.cancel();
				}
			}
		}
		List<e> listWait=client.k().d();
		if(listWait!=null){
			for(e call:listWait){
				if(tag.equals(call.c().g())){
					call.cancel();
				}
			}
		}
	}

	@Override
	public void enqueue(String url, ResultCallback callback, Object tag) {
		y.a_2 build = new y.a_2();
		build.b(url);
		build.b();
		build.a(tag);
		y request = build.a();
		e call = client.a(request);
		call.a(new ResponseHandler(this,callback));
	}

	@Override
	public void download(String url, File file, ProgressCallback callback, Object tag) {
		if(!file.exists()){
			file.getParentFile().mkdirs();
		}
		y.a_2 build = new y.a_2();
		build.b(url);
		build.b();
		build.a(tag);
		y request = build.a();
		e call = client.a(request);
		call.a(new FileResponseHandler(this,callback,file));
	}

}
