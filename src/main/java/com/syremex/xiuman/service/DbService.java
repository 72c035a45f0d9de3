/*
 * Wraps SqliteDao with SQL built from a table name and reports insert and delete outcomes to a
 * handler as CallBackCode messages. setHandler must be called before those methods, since they
 * send to the handler without checking it. findAllPlayer returns the rows directly, or null when
 * there is no dao.
 */
package com.syremex.xiuman.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.util.CallBackCode;
import com.syremex.xiuman.util.SqliteDao;

import java.util.List;

public class DbService
{
	private SqliteDao dao;
	private Handler handler;
	public DbService(Context cxt){
		dao = new SqliteDao(cxt);
	}
	
	public void insert(String tableName,Player p)
	{
		// The table name is pasted into the SQL rather than bound, so it must be a plain table
		// name; the placeholders are left to insertPlayer.
		String sql = "insert into " + tableName + "(id,name,url,duration,artistname) values(?,?,?,?,?)";
		if(dao!=null)
		{
			Log.i("db", dao.toString());
			// A Player without an id gets DB_ERROR_NULL, and one already found by id gets DB_EXIST
			// and is not inserted.
			if(p.getId() != null)
			{
				boolean exists = dao.findById(tableName,p);
				if(exists)
					handler.sendEmptyMessage(CallBackCode.DB_EXIST);
				else
				{
					dao.insertPlayer(sql, p);
					handler.sendEmptyMessage(CallBackCode.DB_SUCCESS);
				}
			}
			else
				handler.sendEmptyMessage(CallBackCode.DB_ERROR_NULL);
		}
	}
	
	public void deleteById(String tableName,Player p){
		String sql = "delete from " + tableName + " where id = ?";
		if(dao != null)
		{
			dao.deletePlayer(sql, p);
			handler.sendEmptyMessage(CallBackCode.DB_DELETE_SUCCESS);
		}
	}
	
	public void deleteAllSong(String tableName){
		String sql = "delete from " + tableName;
		if(dao != null)
		{
			dao.deletePlayers(sql);
			handler.sendEmptyMessage(CallBackCode.DB_DELETE_SUCCESS);
		}
	}
	
	public List<Player> findAllPlayer(String tableName){
		String sql = "select * from " + tableName;
		if(dao != null)
			return dao.findAllPlayer(sql);
		return null; 
	}
	
	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	
}
