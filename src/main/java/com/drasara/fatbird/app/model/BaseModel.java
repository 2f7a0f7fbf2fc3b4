/*
 * Base class for network models: it sends requests through NetRequest and NetUpload and delivers
 * the results to overridable setData and setDataCatch methods. Request and multi-upload methods
 * wrap an anonymous callback that posts the ResultData to a Handler tagged SETDATE or
 * SETDATECATCH. The Handler then calls setData or setDataCatch on its own thread. Subclasses
 * override those two methods, which are empty here, to receive results.
 */
package com.drasara.fatbird.app.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.drasara.frame.net.NetRequest;
import com.drasara.frame.net.NetResponseImpl;
import com.drasara.frame.net.NetUpload;
import com.drasara.frame.net.ResultData;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseModel implements NetResponseImpl {
	protected Context mContext;
	private static final int SETDATE = 1;
	private static final int SETDATECATCH = 2;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the model. That thread
	 * needs a Looper, and dispatched results run on it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SETDATE) {
				setData((ResultData) msg.obj);
			} else if (msg.what == SETDATECATCH) {
				setDataCatch((ResultData) msg.obj);
			}
			;
		};
	};

	public BaseModel(Context context) {
		this.mContext = context;
	}
	
	protected void request(String url, Class<?> cl, HashMap<String, String> params){
		request(url, cl, params, false, null);
	}
	
	protected void request(String url, Class<?> cl, HashMap<String, String> params, boolean isshowdialog){
		request(url, cl, params, isshowdialog, null);
	}
	/**
	 * Both result paths pass through the handler, so a subclass's setData runs on the handler's
	 * thread whichever thread NetRequest calls back on.
	 */
	protected void request(String url, Class<?> cl, HashMap<String, String> params, boolean isshowdialog, Object obj) {
		NetRequest req = new NetRequest(mContext, new NetResponseImpl() {

			@Override
			public void setData(ResultData result) {
	    			Message msg = new Message();
				msg.obj = result;
				msg.what = SETDATE;
				handler.sendMessage(msg);
			}

			@Override
			public void setDataCatch(ResultData result) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = SETDATECATCH;
				handler.sendMessage(msg);
			};

		});
		req.request(url, cl, null, params, isshowdialog, obj);
	}

	/**
	 * Same routing, but it takes a reflective Type, so callers can describe generic result types
	 * such as parameterized lists.
	 */
	protected void request(String url, Type type, HashMap<String, String> params, boolean isshowdialog, Object obj) {
		NetRequest req = new NetRequest(mContext, new NetResponseImpl() {

			@Override
			public void setData(ResultData result) {
		    		Message msg = new Message();
				msg.obj = result;
				msg.what = SETDATE;
				handler.sendMessage(msg);
			}

			@Override
			public void setDataCatch(ResultData result) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = SETDATECATCH;
				handler.sendMessage(msg);
			};

		});
		req.request(url, type, params, isshowdialog, obj);
	}

	protected void request(String url, Type type, HashMap<String, String> params, boolean isshowdialog) {
		request(url, type, params, isshowdialog, null);
	}
	
	/**
	 * This model itself is passed as the callback, so results reach setData and setDataCatch on
	 * whichever thread NetUpload calls them, with no handler hop.
	 */
	protected void uploadFile(String url, Class type, String paths, Object obj, String hint) {
		new NetUpload(mContext, this).uploadFile(url, type, paths, obj, hint);
	}
	
	/**
	 * Runs uploadFile on a new single-thread executor. shutdown lets the queued task finish and
	 * then ends the thread. Exceptions are printed and swallowed, so the caller never sees them.
	 */
	protected void uploadFile1(final String url, final Class type, final String paths, final Object obj, final String hint) {
		// 并发线程
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
            	try {
            		uploadFile(url, type, paths, obj, hint);
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        });
        executor.shutdown();
	}

	/**
	 * Only success results are sent through the handler; failure callbacks from NetUpload are not
	 * forwarded here.
	 */
	protected void uploadFiles(String url, Class type, String[] paths, Object[] obj, String hint) {
		new NetUpload(mContext, new NetResponseImpl() {

			@Override
			public void setData(ResultData data) {
				Message msg = new Message();
				msg.obj = data;
				msg.what = SETDATE;
				handler.sendMessage(msg);
			}

			@Override
			public void setDataCatch(ResultData data) {
			}
		}).uploadFiles(url, type, paths, obj, hint);
	}
	/**
	 * Same pattern as uploadFiles, but it calls uploadImages; failures are likewise not forwarded.
	 */
	protected void uploadImage(String url, Class type, String[] paths, Object[] obj, String hint) {
		new NetUpload(mContext, new NetResponseImpl() {

			@Override
			public void setData(ResultData data) {
				Message msg = new Message();
				msg.obj = data;
				msg.what = SETDATE;
				handler.sendMessage(msg);
			}

			@Override
			public void setDataCatch(ResultData data) {
			}
		}).uploadImages(url, type, paths, obj, hint);
	}

	/**
	 * No-op default that subclasses override to receive results delivered by the handler.
	 */
	@Override
	public void setData(ResultData data) {

	}

	@Override
	public void setDataCatch(ResultData data) {

	}
}
