package com.syremex.xiuman.util;

/**
 * The speech server's address, read once from the system properties xiuman.speech.host and
 * xiuman.speech.port, with these defaults.
 */
public class ConnectVar {
	public static final String SPEECH_HOST = System.getProperty("xiuman.speech.host", "203.0.113.10");
	public static final int SPEECH_PORT = Integer.getInteger("xiuman.speech.port", 8000);
}
