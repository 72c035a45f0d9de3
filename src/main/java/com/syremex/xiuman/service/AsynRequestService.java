/*
 * Runs one HTTPtools request off the UI thread and reports through a RequestCallBack: onStart,
 * then onResults, then onEnd. onResults gets either a list parsed from JSON or the string "404".
 * setParams must be called before execute, since doInBackground reads the URL, method and
 * parameters that it stores.
 */
package com.syremex.xiuman.service;

import android.os.AsyncTask;
import android.util.Log;

import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AsynRequestService<E> extends AsyncTask<Object, Integer, Object> {

	private RequestCallBack callBack;
	private String methodName;
	private String doUrl;
	private List<NameValuePair> values;

	public AsynRequestService(RequestCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Only a non-null key and value build a parameter list; otherwise values stays as it was,
	 * which is null on a fresh task.
	 */
	public void setParams(String doUrl, String methodName, String key,
			String value) {
		this.doUrl = doUrl;
		this.methodName = methodName;
		if (key != null && value != null) {
			values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair(key, value));
		}
		Log.i("db", "key值：" + key + ",value值：" + value);
	}

	@Override
	protected void onPreExecute() {
		callBack.onStart();
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		ActionValue value = HTTPtools.invoke(doUrl, methodName, values);
		if (value != null) {
			// onError is called here on the background thread: code 1 for a non-200 status and 0
			// for no response. Either way null is returned, so onPostExecute still sends "404".
			if (value.getResultCode() == 200) {
				if(value.getResult().equals("404"))
					value = null;
				return value;
			} else {
				callBack.onError(1);
			}
		} else {
			callBack.onError(0);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			ActionValue av = (ActionValue) result;
			String jsonResult = av.getResult();
			Type type = new TypeToken<List<SongDetail>>() {
			}.getType();
			Gson gson = new Gson();
			// The JSON is always parsed as a list of SongDetail, whatever E is.
			List<E> list = gson.fromJson(jsonResult, type);
			callBack.onResults(list);
		}else{
			callBack.onResults("404");
		}
		callBack.onEnd();
		
	}
}
