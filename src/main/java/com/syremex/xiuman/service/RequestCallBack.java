/*
 * Notified as a request starts, returns a result or an error code, and ends.
 */
package com.syremex.xiuman.service;

public interface RequestCallBack {

	public void onStart();
	
	public void onResults(Object result);
	
	public void onError(int code);
	
	public void onEnd();
}
