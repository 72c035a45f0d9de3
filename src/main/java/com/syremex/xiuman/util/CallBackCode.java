package com.syremex.xiuman.util;

/**
 * Sent as Message.what to the DbService handler, so each value must stay distinct.
 */
public class CallBackCode {
	public static final int DB_SUCCESS = 10;
	public static final int DB_ERROR = 11;
	public static final int DB_EXIST = 12;
	public static final int DB_DELETE_SUCCESS = 14;
	public static final int DB_ERROR_NULL = 16;
	public static final int DIALOG_DENGLU = 15;
}
