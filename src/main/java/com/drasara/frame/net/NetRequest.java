/*
 * Sends HTTP requests through OkHttp and hands the parsed replies to the NetResponseImpl given at
 * construction. Both public request overloads lead into one worker method. When caching is asked
 * for, that method starts a thread that reads a stored copy, keyed by an MD5 of the URL plus the
 * JSON of the parameters, while the network call runs asynchronously. Requests whose method
 * RequestUtils marks as cache-invalidating need a login key and carry a form body, and all others
 * are plain GETs. A 200 reply is saved to the cache, turned into a ResultData by getObjectList or
 * getObject, and passed to setData.
 */
package com.drasara.frame.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.drasara.fatbird.Constants;
import com.drasara.fatbird.app.CurrentApp;
import com.drasara.fatbird.db.AppUserInforDB;
import com.drasara.fatbird.utils.AppUtil;
import com.drasara.frame.Utils.ClassReflection;
import com.drasara.frame.Utils.FileUtils;
import com.drasara.frame.Utils.MD5andKL;
import com.drasara.frame.Utils.RequestUtils;
import com.drasara.util.DecUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetRequest implements NetRequstImpl {
	private Context mContext;
	private final NetResponseImpl mNetResponseImpl;
	private OkHttpClient mOkHttpClient;
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Connect timeout in milliseconds, applied to the per-request client built in request.
	 */
	public static final int TIMEOUT = 5 * 1000;

	public NetRequest(Context context, NetResponseImpl netResponseImpl) {
		this.mContext = context;
		this.mNetResponseImpl = netResponseImpl;
		mOkHttpClient = new OkHttpClient();
	}
	private NetRequest setUrl(String url){
		return this;
	}

	/**
	 * With isCatch set, the cached copy may reach setDataCatch before the network result reaches
	 * setData; once a 200 reply has reached setData, a later cached copy is dropped. Neither call
	 * runs on the main thread.
	 */
	public void request(final String url, final Class<?> cla, final Type type, final HashMap<String, String> parment, final boolean isCatch, final Object callback) {
		// Shared by the cache thread and the network callback and guarded by locking on the array
		// itself; once it is set, the cache thread skips setDataCatch. A failure or a non-200
		// reply never sets it, so a cached copy can still arrive after those.
		final boolean[] answered = {false};
		if(isCatch){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// Cache key: the same URL and parameter map give the same MD5 name, which
						// the 200 branch below reuses when saving.
						String strRand = url + new Gson().toJson(parment);
						strRand = MD5andKL.md5(strRand);
						String recordings = FileUtils.getUrlCatch(mContext, strRand);
						if(recordings!=null){
							ResultData mResultData = null;
							if (type != null) {
								mResultData = getObjectList(recordings, type);
							} else {
								mResultData = getObject(recordings, cla);
							}
							// The cached result gets no callback, unlike every result passed to
							// setData.
							mResultData.setUrl(url);
							mResultData.setJSON(recordings);
							synchronized (answered) {
								if (!answered[0]) {
									mNetResponseImpl.setDataCatch(mResultData);
								}
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}).start();
		}
		Request.Builder builder = new Request.Builder();
		builder.url(url);
		String method = RequestUtils.getMethod(url);
		// Only methods that RequestUtils reports as cache-invalidating get the login check, the
		// extra headers and a form body; any other method is sent as GET and parment is not sent.
		if(RequestUtils.invalidatesCache(method)){
			// Returning here means no network call and no setData, though a cache read started
			// above still runs.
			if(!isVerifyKeyNext(url)){
				Log.i("", "not login~~");
				return;
			}
			if(!TextUtils.isEmpty(CurrentApp.KEY)){
				builder.addHeader("key",CurrentApp.KEY);
			}
			try {
				// Any exception while building this header is printed and the request continues
				// without it.
				if(isAddDec(url)) {
					builder.addHeader("drasara", DecUtil.encode(parment.get("phone")));
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// A null or empty map still produces an empty form body for the method, so
			// map2FormBody is only reached with a non-empty map.
			if(parment==null || parment.isEmpty()) {
				builder.method(method, new FormBody.Builder().build());
			}else{
				builder.method(method, map2FormBody(parment));
			}
		}else{
			builder.get();
		}

		// The derived client shares the base client's connection pool and dispatcher but connects
		// with a 5000 ms timeout.
		OkHttpClient newClient = mOkHttpClient.newBuilder().connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS).build();

		final Request request = builder.build();
		Call call = newClient.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Status 600 marks a transport failure and keeps it apart from real HTTP codes,
				// which are passed through unchanged below.
				ResultData mResultData = new ResultData(url, 600);
				mResultData.setCallback(callback);
				Log.i("URL", url + "\n" +"600");
				mNetResponseImpl.setData(mResultData);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read in full before the status check, so error replies are consumed
				// as well.
				String string = response.body().string();
				Log.i("URL", url + "\n" +response);
				final int code = response.code();
				if (code != 200) {
					ResultData mResultData = new ResultData(url, code);
					mResultData.setCallback(callback);
					mNetResponseImpl.setData(mResultData);
					return;
				}
				// Only 200 replies reach this point, so only successful bodies are stored.
				if(isCatch){
					String strRand = url + new Gson().toJson(parment);
					strRand = MD5andKL.md5(strRand);
					FileUtils.saveUrlCatch(mContext, strRand, string);
				}
				ResultData mResultData = null;
				if (type != null) {
					mResultData = getObjectList(string, type);
				} else {
					mResultData = getObject(string, cla);
				}
				mResultData.setUrl(url);
				mResultData.setCallback(callback);
				mResultData.setJSON(string);
				// Because the flag is set and the result delivered under one lock, a cache read
				// that has not yet delivered sees the flag and drops its copy.
				synchronized (answered) {
					answered[0] = true;
					mNetResponseImpl.setData(mResultData);
				}
			}
		});
	}

	/**
	 * Returns true when a key is already set, when the URL matches a field of Constants.IgnoreKey,
	 * or when a key can be loaded from the stored login user. Otherwise it opens the login screen
	 * and returns false. As a side effect it fills CurrentApp.user and CurrentApp.KEY.
	 */
	private boolean isVerifyKeyNext(String url){
		if(TextUtils.isEmpty(CurrentApp.KEY)) {
			boolean isExist = ClassReflection.isExistField(Constants.IgnoreKey.class, url);
			if(isExist){
				return true;
			}
			if (CurrentApp.user == null) {
				AppUserInforDB mUserInforDB = new AppUserInforDB(mContext);
				CurrentApp.user = mUserInforDB.getLoginUserInfor();
			}
			if (CurrentApp.user != null) {
				CurrentApp.KEY = CurrentApp.user.getLoginKey();
			}
			if (TextUtils.isEmpty(CurrentApp.KEY)) {
				AppUtil.startLoginActivity(mContext);
				Log.e("data1", url + "\n Access to this url must login. (if the url not need login ,the url need add to com.drasara.fatbird.Constans.IgnoreKey )");
				return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * True when ClassReflection finds the URL among the fields of Constants.AddDec.
	 */
	private boolean isAddDec(String url){
		return ClassReflection.isExistField(Constants.AddDec.class, url);
	}

	/**
	 * Copies each map entry into the form body in the map's iteration order.
	 */
	private FormBody map2FormBody(HashMap<String, String> parment) {

		FormBody.Builder formBodyBuilder = new FormBody.Builder();
		Iterator<?> iterator = parment.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			formBodyBuilder.add(key, parment.get(key));
		}

		return formBodyBuilder.build();
	}


	// The result payload is taken from after the first ':' found past index 10 up to the closing brace
	private ResultData getObjectList(String ss, Type mType) {
		ResultData mResultData = null;
		try {
			mResultData = gson.fromJson(ss, ResultData.class);
			// Searching from index 10 skips the first key's colon. For {"code":200,"result":[1]}
			// the first colon at or after index 10 is at index 20, and the slice from 21 to
			// length-1 (24) is [1], which drops the closing brace.
			int position = ss.indexOf(":", 10);
			if (position != -1) {
				String sequence = ss.substring(position + 1, ss.length() - 1);
				System.out.println("sequence:" + sequence);
				// The list parse only runs when the whole-body parse found a result. On an
				// exception, the partly filled ResultData is kept, or an empty one is returned if
				// the first parse failed.
				if ((mResultData.getResult()) != null && mType != null) {
					ArrayList list = gson.fromJson(sequence, mType);
					mResultData.setResult(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("转换异常");
		}

		if(mResultData==null){
			return new ResultData();
		}
		return mResultData;
	}

	private ResultData getObject(String ss, Class<?> mCla) {
		ResultData mResultData = null;
		try {
			mResultData = gson.fromJson(ss, ResultData.class);
			// Same slicing as getObjectList, but the slice is parsed as a single object of mCla
			// instead of a list.
			int position = ss.indexOf(":", 10);
			System.out.println("json: " + ss);
			if (position != -1) {
				String sequence = ss.substring(position + 1, ss.length() - 1);
				if ((mResultData.getResult()) != null && mCla != null) {
					Gson gson = new Gson();
					Object object = gson.fromJson(sequence, mCla);

					mResultData.setResult(object);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("转换异常");
		}
		if (mResultData == null) {
			return new ResultData();
		}
		return mResultData;
	}

	private Gson gson = new Gson();
	/**
	 * Passes a null class, so the worker takes the getObjectList branch.
	 */
	@Override
	public void request(String url, Type type, HashMap<String, String> parment, boolean isCatch, Object callback) {
		request(url, null, type, parment, isCatch, callback);
	}

	/**
	 * Passes a null type, so the worker takes the getObject branch.
	 */
	@Override
	public void request(String url, Class<?> cla, HashMap<String, String> parment, boolean isCatch, Object callback) {
		request(url, cla, null, parment, isCatch, callback);
	}

}
