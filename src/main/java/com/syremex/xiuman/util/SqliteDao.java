/*
 * Runs caller-supplied SQL against DBHelper's database for Player rows. Insert and delete bind
 * values from a Player into the ? placeholders. findAllPlayer maps the columns id, name, url,
 * duration and artistname back into Player objects. findById reports whether exactly one row in
 * the named table has the Player's id.
 */
package com.syremex.xiuman.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.syremex.xiuman.entity.Player;

import java.util.ArrayList;
import java.util.List;

public class SqliteDao {

	private DBHelper dbh;

	public SqliteDao(Context cxt) {
		dbh = new DBHelper(cxt);
	}
	public void insertPlayer(String sql, Player c) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		Log.i("db", "插入类:"+c.getSongName()+","+c.getId()+","+c.getSingerName()+","+c.getTotalTime()+","+c.getSongUri());
		// The bind order is id, name, uri, duration (as Long) and singer, so the SQL's
		// placeholders must follow that order.
		db.execSQL(sql, new Object[] { c.getId(), c.getSongName(),
				c.getSongUri(), Long.valueOf(c.getTotalTime()), c.getSingerName() });
	}
	public void deletePlayer(String sql, Player c) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		// The SQL must have exactly one placeholder, for the id.
		db.execSQL(sql, new Object[] { c.getId() });
	}
	public void deletePlayers(String sql) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		db.execSQL(sql, new Object[] {});
	}
	public List<Player> findAllPlayer(String sql) {
		List<Player> list = new ArrayList<Player>();
		SQLiteDatabase db = dbh.getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Player c = new Player();

			// The query must return these exact column names. The id is read as an int and stored
			// on the Player as a string.
			Integer id = cursor.getInt(cursor.getColumnIndex("id"));
			c.setId(id.toString());
			String name = cursor.getString(cursor.getColumnIndex("name"));
			c.setSongName(name);
			String url = cursor.getString(cursor.getColumnIndex("url"));
			c.setSongUri(url);
			Integer time = cursor.getInt(cursor.getColumnIndex("duration"));
			c.setTotalTime(time.intValue());
			String artistname = cursor.getString(cursor.getColumnIndex("artistname"));
			c.setSingerName(artistname);
			list.add(c);
		}
		cursor.close();
		return list;
	}
	public boolean findById(String tableName,Player c) {
		SQLiteDatabase db = dbh.getWritableDatabase();
		// The table name is concatenated into the SQL, while the id is bound as a parameter.
		String sql = "select * from "+tableName+" where id = ?";
		// A null id returns false without querying.
		if (c.getId()!=null) {
			Cursor cursor = db.rawQuery(sql, new String[]{c.getId()});
			if (cursor!=null) {
				int count = cursor.getCount();
				Log.i("db", "Cursor的长度:"+count);
				cursor.close();
				// Zero rows, or two or more, give false.
				if(count==1){
					return true;
				}
			}
		}
		return false;
	}
	
}
