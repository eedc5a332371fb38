/*
 * OkHttp callback that reads a whole response body as a string on the network thread and hands it
 * to a ResultCallback through Runnables posted to HttpClientImpl's main-thread handler.
 */
package com.talvinor.dcloud.update.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class ResponseHandler implements Callback{

	private final ResultCallback callback;
	
	ResponseHandler(HttpClientImpl impl,ResultCallback callback){
		this.callback=callback;
	}
	
	@Override
	public void onResponse(Call call, Response response) {
		 try {
             // The body is read whatever the HTTP status, so error pages also arrive through
             // onSuccess; only I/O errors during the read go to onFailure.
             final String result = response.body().string();
             HttpClientImpl.handler.post(new SuccessRunnable(this,result));
         } catch (IOException e) {
        	 e.printStackTrace();
        	 HttpClientImpl.handler.post(new FailureRunnable(this,e));
         }
	}

	@Override
	public void onFailure(Call call, IOException exception) {
		// Connection failures and timeouts reported by OkHttp are forwarded unchanged.
		HttpClientImpl.handler.post(new FailureRunnable(this,exception));
	}
	
	static class SuccessRunnable implements Runnable{

		private final ResponseHandler outer;
		
		private final String result;
		
		SuccessRunnable(ResponseHandler outer,String result){
			this.outer=outer;
			this.result=result;
		}
		
		@Override
        public void run() {
            outer.callback.onSuccess(result);
        }
	}
	
	static class FailureRunnable implements Runnable{
		
		private final ResponseHandler outer;
		
		private final IOException exception;
		
		FailureRunnable(ResponseHandler outer,IOException exception){
			this.outer=outer;
			this.exception=exception;
		}
		
		@Override
        public void run() {
            outer.callback.onFailure(exception);
        }
	}

}
