/*
 * OkHttp callback that streams a download's response body into a file on the network thread and
 * reports progress, completion or failure to a ProgressCallback. Every report is wrapped in a
 * small Runnable and posted to HttpClientImpl's shared main-thread handler, so the callback
 * methods run on the main thread in the order they were posted. A cancelled call ends silently,
 * with neither completion nor failure delivered.
 */
package com.talvinor.dcloud.update.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileResponseHandler implements Callback{

	private final File file;
	
	private final ProgressCallback callback;
	
	FileResponseHandler(HttpClientImpl impl,ProgressCallback callback,File file){
		this.callback=callback;
		this.file=file;
	}
	
	@Override
	public void onResponse(Call call, Response response) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[8192];
        int len = 0;
        OutputStream os=null;
        try {
            is = response.body().byteStream();
            // A non-2xx status becomes an IOException so that it reaches the catch block and is
            // reported through onFailure; the finally block still closes the stream.
            if(!response.isSuccessful()){
            	throw new IOException("HTTP " + response.code());
            }
            long progress = 0;
            // contentLength is -1 when the server sends no length, and then no progress is posted
            // at all.
            long total = response.body().contentLength();
            os=new FileOutputStream(file);
            // 请求被取消时停止写入
            while(!call.isCanceled()){
            	len = is.read(buf);
            	if(len==-1){
            		break;
            	}
            	os.write(buf, 0, len);
            	os.flush();
            	progress += len;
            	if(total>0){
            		HttpClientImpl.handler.post(new ProgressRunnable(this,progress,total));
            	}
            }
            // A cancelled download returns before the permission changes and the completion
            // report, leaving whatever bytes were already written in the file.
            if(call.isCanceled()){
        		return;
        	}
        	try{
        		// Makes the file executable and readable for all users and writable for the owner
        		// only; a failure here is logged and does not stop completion.
        		file.setExecutable(true, false);
        		file.setWritable(true, true);
        		file.setReadable(true, false);
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	HttpClientImpl.handler.post(new CompleteRunnable(this));
        } catch (Exception e) {
        	// Exceptions raised after the call was cancelled are dropped rather than reported.
        	if(call.isCanceled()){
        		return;
        	}
        	e.printStackTrace();
        	HttpClientImpl.handler.post(new ErrorRunnable(this,e));
        } finally {
            if (is != null){
                is.close();
            }
            if(os!=null){
            	os.close();
            }
        }
	}

	@Override
	public void onFailure(Call call, IOException exception) {
		HttpClientImpl.handler.post(new FailureRunnable(this,exception));
	}
	
	static class FailureRunnable implements Runnable{

		private final FileResponseHandler outer;
		
		private final IOException exception;
		
		FailureRunnable(FileResponseHandler outer,IOException exception){
			this.outer=outer;
			this.exception=exception;
		}

		@Override
		public void run() {
			outer.callback.onFailure(exception);
		}
		
	}
	
	static class ProgressRunnable implements Runnable{

		private final FileResponseHandler outer;
		
		private final long bytesRead;
		
		private final long totalBytes;
		
		ProgressRunnable(FileResponseHandler outer,long bytesRead,long totalBytes){
			this.outer=outer;
			this.bytesRead=bytesRead;
			this.totalBytes=totalBytes;
		}
		
		@Override
		public void run() {
        	// Percentage by float division, for example 4096 of 16384 bytes gives 0.25*100 = 25,
        	// truncated toward zero by the int cast.
        	outer.callback.onProgress((int)(bytesRead*1.0f/totalBytes*100));
		}
		
	}
	
	static class CompleteRunnable implements Runnable{

		private final FileResponseHandler outer;
		
		CompleteRunnable(FileResponseHandler outer){
			this.outer=outer;
		}
		
		@Override
		public void run() {
        	outer.callback.onComplete(outer.file);
		}
	}
	
	static class ErrorRunnable implements Runnable{

		private final FileResponseHandler outer;
		
		private final Exception exception;
		
		ErrorRunnable(FileResponseHandler outer,Exception exception){
			this.outer=outer;
			this.exception=exception;
		}

		@Override
		public void run() {
        	outer.callback.onFailure(exception);
			
		}
		
	}

	

}
