package com.syremex.xiuman.util;

public class AccessNetConnectionUtil {
	/**
	 * Wraps a name in the fixed server root plus ".mp3", so "a1" ends in "/a1.mp3".
	 */
	public static String getUrlPath(String result){
		String urlPath = "http://192.168.1.105:9000/" + result +".mp3";
		return urlPath;
	}
}
