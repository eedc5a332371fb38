package com.talvinor.dcloud.update.http;

import c.a0;
import c.e;
import c.f;

import java.io.IOException;

class ResponseHandler implements f{

	private final ResultCallback callback;
	
	ResponseHandler(HttpClientImpl impl,ResultCallback callback){
		this.callback=callback;
	}
	
	@Override
	public void a(e call, a0 response) {
		 try {
             final String result = response.c().o();
             HttpClientImpl.handler.post(new SuccessRunnable(this,result));
         } catch (IOException e) {
        	 e.printStackTrace();
        	 callback.onFailure(e);
         }
	}

	@Override
	public void a(e call, IOException exception) {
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
