/*
 * Receives the outcome of an HTTP load, with one success overload per result form and a failure
 * message.
 */
package com.syremex.xiuman.service;

import java.io.InputStream;

public interface HttpListener {
	public void doHttpSuccess(String result); 
	public void doHttpSuccess(byte[] result);
	public void doHttpSuccess(InputStream result);
	public void doHttpSuccess(int result);
	public void doHttpFailed(String msg);
}
