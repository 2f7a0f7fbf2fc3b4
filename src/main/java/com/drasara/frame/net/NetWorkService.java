/*
 * Base Service that issues network requests and uploads and routes their results back through a
 * Handler to its own setData and setDataCatch, which stay empty until a subclass overrides them.
 * Each request or upload builds a new NetRequest or NetUpload with an anonymous listener that
 * wraps the ResultData in a Message tagged SETDATE or SETDATECATCH. onBind returns null, so the
 * service can be started but not bound. mContext is set in onCreate, so requests should be made
 * only after the service has been created.
 */
package com.drasara.frame.net;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NetWorkService extends Service{
	protected Context mContext;
	private NetRequest netRequest;
	private static final int SETDATE=1;
	private static final int SETDATECATCH=2;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		// Every request and upload passes mContext, which is null before onCreate.
		mContext=this;
		super.onCreate();
	}
	/**
	 * Bound to the Looper of the thread that constructs the service, so setData and setDataCatch
	 * run on that thread. Any what value other than the two codes is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==SETDATE){
				setData((ResultData) msg.obj);
			}else if(msg.what==SETDATECATCH){
				setDataCatch((ResultData) msg.obj);
			}
		};
	};
	protected void request(String url, Class<?> classType,
			HashMap<String, String> post) {
		request(url, classType, post, false,null);
	}
	protected void request(String url, Class<?> classType,
			HashMap<String, String> post, boolean b) {
		request(url, classType, post, b,null);
	}
	protected void request(String url, Class<?> classType,
			HashMap<String, String> post, boolean b,Object callback) {
		// A new NetRequest is made per call and held only in this local.
		NetRequest netRequest=new NetRequest(mContext, new NetResponseImpl() {
			@Override
			public void setData(ResultData resultData) {
				Message message=new Message();
				message.obj=resultData;
				message.what=SETDATE;
				handler.sendMessage(message);
				
			}
			@Override
			public void setDataCatch(ResultData resultData) {
				Message message=new Message();
				message.obj=resultData;
				message.what=SETDATECATCH;
				handler.sendMessage(message);
			}
		});
		netRequest.request(url, classType,null, post, b,callback);
		
	}
	protected void request(String url, Type type,
			HashMap<String, String> post, boolean b,Object callback) {
		// Same relay for a reflective Type, for example a parameterized generic type, and it calls
		// NetRequest's five-argument request.
		NetRequest netRequest=new NetRequest(mContext, new NetResponseImpl() {
			@Override
			public void setData(ResultData resultData) {
				Message message=new Message();
				message.obj=resultData;
				message.what=SETDATE;
				handler.sendMessage(message);
				
			}
			@Override
			public void setDataCatch(ResultData resultData) {
				Message message=new Message();
				message.obj=resultData;
				message.what=SETDATECATCH;
				handler.sendMessage(message);
			}
		});
		netRequest.request(url, type, post, b,callback);
		
	}
	protected void request(String url, Type type,
			HashMap<String, String> post, boolean b) {
		request(url, type, post, b,null);
	}
	
	/**
	 * Runs on the handler's thread with each relayed result, and does nothing until a subclass
	 * overrides it.
	 */
	public void setData(ResultData resultData){
		
	}
	/**
	 * Receives results posted with SETDATECATCH, also on the handler's thread.
	 */
	public void setDataCatch(ResultData resultData){
		
	}
	protected void uploadFiles(String url, Class classType,
			String[] filePaths, Object[] callbacks, String fileName) {
		// Only setData is forwarded to handler, so a setDataCatch call from NetUpload reaches no
		// callback of the service.
		NetUpload netUpload=new NetUpload(mContext, new NetResponseImpl() {
			@Override
			public void setData(ResultData resultData) {
				Message message=new Message();
				message.obj=resultData;
				message.what=SETDATE;
				handler.sendMessage(message);
			}
			
			@Override
			public void setDataCatch(ResultData resultData) {
				
			}
		});
		netUpload.uploadFiles(url, classType, filePaths, callbacks, fileName);
	}
	protected void uploadImage(String url, Class classType,
			String[] filePaths, Object[] callbacks, String fileName) {
		// Same relay as uploadFiles, but it sends through uploadImages.
		NetUpload netUpload=new NetUpload(mContext, new NetResponseImpl() {
			@Override
			public void setData(ResultData resultData) {
				Message message=new Message();
				message.obj=resultData;
				message.what=SETDATE;
				handler.sendMessage(message);
			}
			
			@Override
			public void setDataCatch(ResultData resultData) {
			}
		});
		netUpload.uploadImages(url, classType, filePaths, callbacks, fileName);
	}
}
