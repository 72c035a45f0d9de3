/*
 * Opens the app's SQLite database and creates three tables with the same song columns: playlist,
 * loves and caches. In each table, id is an autoincrementing key.
 */
package com.syremex.xiuman.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "brtx.db";
	private static final int VERSION = 1;
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}	
	public DBHelper(Context context) {
		this(context, DB_NAME, null, VERSION);
	}
	/**
	 * Passing a version above the stored one makes SQLiteOpenHelper run onUpgrade when the
	 * database is next opened; the one-argument constructor always asks for version 1.
	 */
	public DBHelper(Context context,int version) {
		this(context, DB_NAME, null, version);
	}
	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, so changes here
	 * do not reach databases that are already installed.
	 */
	public void onCreate(SQLiteDatabase db) {
		String songTable = "create table playlist (id integer primary key autoincrement,name varchar(20),url varchar(100),duration integer,artistname varchar(20))";
		String loveTable = "create table loves (id integer primary key autoincrement,name varchar(20),url varchar(100),duration integer,artistname varchar(20))";
		String cacheTable = "create table caches (id integer primary key autoincrement,name varchar(20),url varchar(100),duration integer,artistname varchar(20))";
		db.execSQL(songTable);
		db.execSQL(loveTable);
		db.execSQL(cacheTable);
	}
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "alter table customers add column birthday data";
		db.execSQL(sql);
	}
	
}
