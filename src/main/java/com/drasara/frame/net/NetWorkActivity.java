/*
 * Base Activity that starts JSON requests and file uploads and delivers their ResultData to
 * overridable setData and setDataCatch methods on the UI thread. Each call builds a new NetRequest
 * or NetUpload with an anonymous NetResponseImpl, which wraps every delivery in runOnUiThread
 * before calling the activity's own method. The shorter request overloads fill in POST as false
 * and a null callback. The upload wrappers forward only setData, since NetUpload reports through
 * nothing else.
 */
package com.drasara.frame.net;

import android.app.Activity;
import android.content.Context;

import com.drasara.fatbird.app.CurrentApp;

import java.lang.reflect.Type;
import java.util.HashMap;

public class NetWorkActivity extends Activity implements NetResponseImpl {

    /**
     * The activity serves as its own Context and is passed to every NetRequest and NetUpload it
     * creates.
     */
    protected Context mContext = this;


    protected void request(String url, Class<?> clazz, HashMap<String, String> par) {
        request(url, clazz, par, false, null);
    }

    protected void request(String url, Class<?> clazz, HashMap<String, String> par, boolean POST) {
        request(url, clazz, par, POST, null);
    }

    /**
     * Passes null as NetRequest's third argument; results arriving on a worker thread are posted
     * with runOnUiThread, so subclass overrides of setData and setDataCatch may touch views.
     */
    protected void request(String url, Class<?> clazz, HashMap<String, String> par, boolean POST, Object callback) {
        new NetRequest(mContext, new NetResponseImpl() {
            @Override
            public void setData(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setData(obj);
                    }
                });
            }

            @Override
            public void setDataCatch(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setDataCatch(obj);
                    }
                });
            }
        }).request(url, clazz, null, par, POST, callback);
    }

    /**
     * Same wrapping as the Class overload, but the target is a Type and is handed to NetRequest's
     * Type-taking request.
     */
    protected void request(String url, Type type, HashMap<String, String> par, boolean POST, Object callback) {
        new NetRequest(mContext, new NetResponseImpl() {
            @Override
            public void setData(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setData(obj);
                    }
                });
            }

            @Override
            public void setDataCatch(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setDataCatch(obj);
                    }
                });
            }
        }).request(url, type, par, POST, callback);
    }

    protected void request(String url, Type type, HashMap<String, String> par, boolean POST) {
        request(url, type, par, POST, null);
    }


    /**
     * Uploads send CurrentApp.KEY as the key header; setDataCatch is left empty because NetUpload
     * reports every outcome, failures included, through setData.
     */
    protected void uploadFiles(String url, Class clazz, String[] paths, Object[] callback) {

        new NetUpload(mContext, new NetResponseImpl() {
            @Override
            public void setData(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setData(obj);
                    }
                });
            }

            @Override
            public void setDataCatch(ResultData resultData) {

            }
        }).uploadFiles(url, clazz, paths, callback,CurrentApp.KEY);
    }

    /**
     * The raw HashMap must hold String keys and values, since NetUpload reads it as
     * HashMap<String, String> while setting headers.
     */
    protected void uploadFiles(String url, Class clazz, HashMap headers, String[] paths, Object[] callback) {

        new NetUpload(mContext, new NetResponseImpl() {
            @Override
            public void setData(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setData(obj);
                    }
                });
            }

            @Override
            public void setDataCatch(ResultData resultData) {

            }
        }).uploadFiles(url, clazz, headers, paths, callback,CurrentApp.KEY);
    }


    /**
     * Unlike the uploadFiles wrappers, the key header value comes from the caller, and each
     * image's bytes come from BitmapUtils rather than the raw file.
     */
    protected void uploadImage(String url, Class clazz, String[] paths, Object[] callback,String KEY) {

        new NetUpload(mContext, new NetResponseImpl() {
            @Override
            public void setData(final ResultData obj) {
                NetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetWorkActivity.this.setData(obj);
                    }
                });
            }

            @Override
            public void setDataCatch(ResultData resultData) {

            }
        }).uploadImages(url, clazz, paths, callback,KEY);
    }

    /**
     * The default receivers do nothing; subclasses override them to use results, which the
     * wrappers above already deliver on the UI thread.
     */
    @Override
    public void setData(ResultData resultData) {

    }

    @Override
    public void setDataCatch(ResultData resultData) {

    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}
