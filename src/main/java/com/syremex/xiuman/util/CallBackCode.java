package com.syremex.xiuman.util;

/**
 * Sent as Message.what: the DB_ codes to the DbService handler, DIALOG_DENGLU to a song list's
 * handler to ask for a login. Each value must stay distinct.
 */
public class CallBackCode {
	public static final int DB_SUCCESS = 10;
	public static final int DB_ERROR = 11;
	public static final int DB_EXIST = 12;
	public static final int DB_DELETE_SUCCESS = 14;
	public static final int DB_ERROR_NULL = 16;
	public static final int DIALOG_DENGLU = 15;
}
