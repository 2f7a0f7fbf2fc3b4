/*
 * Plain Runnable helper that sends requests and uploads with itself as the NetResponseImpl
 * listener, so results go straight to its setData and setDataCatch with no Handler in between.
 * Both callbacks are empty here, and run() does nothing, leaving a subclass to fill them in. The
 * list overloads serialize a list to JSON with Gson and post it as a single form field.
 * uploadImages and uploadFile share one NetUpload that is created on first use and kept in the
 * netUpload field, while uploadFiles and every request build new objects on each call.
 */
package com.drasara.frame.net;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetWorkRunnable implements Runnable, NetResponseImpl {
	protected Context mContext;
	NetUpload netUpload;

	public NetWorkRunnable(Context context) {
		mContext = context;
	}

	public void run() {
	}

	protected void uploadImages(String url, Class classType,
								String[] filePaths, Object[] callbacks, String fileName) {
		// Created on first use and reused by later uploadImages and uploadFile calls.
		if (netUpload == null)
			netUpload = new NetUpload(mContext, this);
		netUpload.uploadImages(url, classType, filePaths, callbacks, fileName);
	}

	protected void uploadFiles(String url, Class classType, String[] filePaths,
			Object[] callbacks, String fileName) {
		// This local hides the field, so every uploadFiles call gets its own NetUpload and the
		// shared one is left untouched.
		NetUpload netUpload = new NetUpload(mContext, this);
		netUpload.uploadFiles(url, classType, filePaths, callbacks, fileName);
	}

	protected void uploadFile(String url, Class classType,
			String filePaths, Object callback, String fileName) {
		if (netUpload == null)
			netUpload = new NetUpload(mContext, this);
		netUpload.uploadFile(url, classType, filePaths, callback, fileName);
	}

	protected void uploadFile1(final String url, final Class classType,
		final String filePaths, final Object callback, final String fileName) {
		// One executor per call, shut down right after the task is queued, so its thread ends once
		// the upload returns or throws.
		ExecutorService es = Executors.newSingleThreadExecutor();
		es.execute(new Runnable() {
			@Override
			public void run() {
				try {
					uploadFile(url, classType, filePaths, callback,
							fileName);
				} catch (Exception e2) {
					e2.printStackTrace();

				}
			}

		});
		es.shutdown();

	}

	protected void request(String url, Class<?> classType, String key,
						  List<?> value) {
		// A null or empty list returns before any request is made, so no callback fires at all.
		if (value == null || value.size() == 0) {
			return;
		}
		Gson gson = new Gson();
		String myListStr = gson.toJson(value);
		HashMap<String, String> post = new HashMap<String, String>();
		post.put(key, myListStr);
		// The list goes out as one JSON string under key, for example key "items" with ["a","b"].
		// classType is forwarded as the parse type.
		request(url, classType, post);
	}

	protected void request(String url, Class<?> classType, String key,
			List<?> value, int expose) {
		if (value == null || value.size() == 0) {
			return;
		}
		// Any int selects this overload. Its Gson serializes only fields marked @Expose, so fields
		// without the annotation are left out of the JSON.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.create();
		String myListStr = gson.toJson(value);
		HashMap<String, String> post = new HashMap<String, String>();
		post.put(key, myListStr);
		request(url, classType, post);
	}

	protected void request(String url, Class<?> classType,
			HashMap<String, String> post, boolean b, Object callback) {
		// With this as listener, results reach setData and setDataCatch on whatever thread
		// NetRequest calls them from.
		NetRequest netRequest = new NetRequest(mContext, this);
		netRequest.request(url, classType, post, b, callback);
	}

	protected void request(String url, Class<?> classType,
			HashMap<String, String> post) {
		request(url, classType, post, false, null);
	}

	protected void request(String url, Class<?> classType,
			HashMap<String, String> post, boolean b) {
		request(url, classType, post, b, null);
	}

	/**
	 * Does nothing here, and subclasses override it to receive results.
	 */
	@Override
	public void setData(ResultData resultData) {

	}

	@Override
	public void setDataCatch(ResultData resultData) {

	}
}
