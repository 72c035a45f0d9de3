/*
 * Turns an HTTP response into its body text for an HttpClient ResponseHandler. Only status 200
 * yields a string. Any other status returns null, so callers must check for null.
 */
package com.syremex.xiuman.util;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

public class StringHandler implements ResponseHandler<String> {

	@Override
	public String handleResponse(HttpResponse response)
			throws ClientProtocolException, IOException {
		String src = null;
		if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			System.out.println("hand");
			// EntityUtils uses the charset from the response's Content-Type, and falls back to
			// utf-8 when none is given.
			src = EntityUtils.toString(entity, "utf-8");
		} 
		return src;
	}

}
