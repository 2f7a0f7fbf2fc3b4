/*
 * Base fragment that starts network requests and uploads and hands their ResultData to its own
 * setData and setDataCatch, which subclasses supply as NetResponseImpl. Most request methods build
 * a fresh NetRequest or NetUpload around an anonymous listener. That listener wraps each result in
 * a Message and posts it to the shared handler, so the fragment's callbacks run on the handler's
 * thread, not on the thread that produced the result. Requests need the context captured in
 * onAttach, so they should start only after the fragment is attached. The single-file uploadFile
 * passes the fragment itself as listener and bypasses the handler.
 */
package com.drasara.frame.net;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class NetWorkFragment extends Fragment implements NetResponseImpl {
	protected Context mContext;
	/**
	 * The what codes tell handleMessage which callback a Message is meant for: SETDATE goes to
	 * setData and SETDATECATCH goes to setDataCatch.
	 */
	private static final int SETDATE = 1;
	private static final int SETDATECATCH = 2;

	@Override
	public void onAttach(Activity activity) {
		// Every request and upload reads mContext, which stays null until this runs.
		mContext = activity;
		super.onAttach(activity);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * fragment, and all posted results are dispatched there. Messages with any other what value
	 * are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SETDATE) {
				setData((ResultData) msg.obj);
			} else if (msg.what == SETDATECATCH) {
				setDataCatch((ResultData) msg.obj);
			}
		}
	};

	protected void request(String url, Class<?> classType,
			HashMap<String, String> post) {
		// Defaults to b false and no callback object.
		request(url, classType, post, false, null);
	}

	protected void request(String url, Class<?> classType,
			HashMap<String, String> post, boolean b) {
		request(url, classType, post, b, null);
	}

	protected void request(String url, Class<?> classType,
			HashMap<String, String> post, boolean b, Object callback) {
		// Each call gets its own NetRequest. The listener only forwards, so a result reaches
		// setData or setDataCatch later, when the handler processes the message, never inside
		// NetRequest's own call.
		NetRequest netRequest = new NetRequest(mContext, new NetResponseImpl() {
			@Override
			public void setData(ResultData resultData) {
				Message message = new Message();
				message.obj = resultData;
				message.what = SETDATE;
				handler.sendMessage(message);

			}

			@Override
			public void setDataCatch(ResultData resultData) {
				Message message = new Message();
				message.obj = resultData;
				message.what = SETDATECATCH;
				handler.sendMessage(message);
			}
		});
		netRequest.request(url, classType, null, post, b, callback);

	}

	protected void request(String url, Type type,
			HashMap<String, String> post, boolean b, Object callback) {
		// Same relay as the Class overload, but it takes a reflective Type such as a parameterized
		// generic type and calls NetRequest's five-argument request.
		NetRequest netRequest = new NetRequest(mContext, new NetResponseImpl() {
			@Override
			public void setData(ResultData resultData) {
				Message message = new Message();
				message.obj = resultData;
				message.what = SETDATE;
				handler.sendMessage(message);

			}

			@Override
			public void setDataCatch(ResultData resultData) {
				Message message = new Message();
				message.obj = resultData;
				message.what = SETDATECATCH;
				handler.sendMessage(message);
			}
		});
		netRequest.request(url, type, post, b, callback);

	}

	protected void request(String url, Type type,
			HashMap<String, String> post, boolean b){
		request(url, type, post, b, null);
	}

	/**
	 * 上传单个文件
	 * 
	 * @param url
	 *            接口
	 * @param classType
	 *            返回数据解析返回类型
	 * @param filePaths
	 *            要上传的文件路径
	 * @param callback
	 *            回调object
	 */
	protected void uploadFile(String url, Class classType,
			String filePaths, Object callback, String fileName) {
		// Passes this as listener, so NetUpload's callbacks reach the fragment's setData on
		// whatever thread NetUpload calls them from, without going through handler.
		NetUpload netUpload = new NetUpload(mContext, this);
		netUpload.uploadFile(url, classType, filePaths, callback, fileName);
	}

	protected void uploadFile1(final String url, final Class classType,
			final String filePaths, final Object callback, final String fileName) {
		// A new single-thread executor is made for each call. Calling shutdown right after execute
		// lets the one queued task finish, after which the thread ends, so nothing has to close it
		// later.
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.execute(new Runnable() {
			@Override
			public void run() {
				try {
					uploadFile(url, classType, filePaths, callback,
							fileName);
				} catch (Exception e2) {
					// Exceptions from uploadFile are only printed, and the caller is never told.
					e2.printStackTrace();

				}
			}

		});
		es.shutdown();
	}

	/**
	 * 上传多个文件，每个文件对应一个callback object
	 * 
	 * @param url
	 *            接口
	 * @param classType
	 *            返回数据解析返回类型
	 * @param filePaths
	 *            要上传的文件路径
	 * @param callbacks
	 *            回调object
	 */
	protected void uploadFiles(String url, Class classType, String[] filePaths,
			Object[] callbacks, String fileName) {
		// Only setData is relayed through handler, so results still arrive on the handler's
		// thread.
		NetUpload netUpload = new NetUpload(mContext,
				new NetResponseImpl() {
					@Override
					public void setData(ResultData resultData) {
						Message message = new Message();
						message.obj = resultData;
						message.what = SETDATE;
						handler.sendMessage(message);
					}

					// Left empty: NetUpload never calls it, and upload failures reach setData as code
					// 600.
					@Override
					public void setDataCatch(ResultData resultData) {
					}
				});
		netUpload.uploadFiles(url, classType, filePaths, callbacks, fileName);
	}

	/**
	 * 上传多个文件，每个文件对应一个callback object
	 * 
	 * @param url
	 *            接口
	 * @param classType
	 *            返回数据解析返回类型
	 * @param filePaths
	 *            要上传的文件路径
	 * @param callbacks
	 *            回调object
	 */
	protected void uploadImage(String url, Class classType,
			String[] filePaths, Object[] callbacks, String fileName) {
		NetUpload netUpload = new NetUpload(mContext,
				new NetResponseImpl() {
					@Override
					public void setData(ResultData resultData) {
						Message message = new Message();
						message.obj = resultData;
						message.what = SETDATE;
						handler.sendMessage(message);
					}

					@Override
					public void setDataCatch(ResultData resultData) {
					}
				});
		// Same wrapping as uploadFiles, but it calls uploadImages.
		netUpload.uploadImages(url, classType, filePaths, callbacks, fileName);
	}
}
