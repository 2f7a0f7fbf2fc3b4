/*
 * Carries one network result: the request url, a status code, the parsed value of type T, a JSON
 * string and the caller's callback object, all set and read through plain accessors.
 */
package com.drasara.frame.net;

/**
 * 网络请求返回的结果
 */
public class ResultData<T> {
	private String url;
	/**
	 * Stays -1 until set, so a ResultData made with the no-arg constructor matches neither
	 * RESULT_OK (1) nor NOTCONNECTED (600).
	 */
	private int recode = -1;
	private T result;
	private String JSON;
	private Object callback;
	public final static int RESULT_OK = 1;
	public final static int NOTCONNECTED = 600;

	public ResultData() {
	}

	/**
	 * Sets only url and code, so result, JSON and callback stay null until set.
	 */
	public ResultData(String url, int reCode) {
		super();
		this.url = url;
		this.recode = reCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRecode() {
		return recode;
	}

	public void setRecode(int recode) {
		this.recode = recode;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public String getJSON() {
		return JSON;
	}

	public void setJSON(String jSON) {
		JSON = jSON;
	}

	public Object getCallback() {
		return callback;
	}

	public void setCallback(Object callback) {
		this.callback = callback;
	}

}
