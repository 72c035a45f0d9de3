/*
 * Builds the URL of an .mp3 file on a fixed server from a name.
 */
package com.syremex.xiuman.util;

public class AccessNetConnectionUtil {
	public static String getUrlPath(String name){
		return "http://192.168.1.105:9000/" + name +".mp3";
	}
}
