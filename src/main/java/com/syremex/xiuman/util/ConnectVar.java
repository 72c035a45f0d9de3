package com.syremex.xiuman.util;

/**
 * These are compile-time constants that callers inline, so changing them means rebuilding the code
 * that uses them.
 */
public class ConnectVar {
	public static final String SPEECH_HOST = "203.0.113.10";
	public static final int SPEECH_PORT = 8000;
}
