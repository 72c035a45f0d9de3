/*
 * Holds the app-wide shared state: a static singleton, plus the playlist, album, singer and image
 * collections that screens read and replace through its getters and setters. onCreate stores the
 * instance in appManager and then runs init. init binds PlayerServer, runs the three MyResovler
 * queries and creates the DbService. The binding is asynchronous, so playerAction stays null until
 * MyServiceConn receives the service's binder. getDb lends the database helper to callers along
 * with a Handler for its results.
 */
package com.syremex.xiuman.view;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.resolver.MyResovler;
import com.syremex.xiuman.service.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManager extends Application {
	private DbService db;
	private MyResovler myResovler;
	/**
	 * Assigned in onCreate before init runs, and read directly by activities such as
	 * LocalAllMusicDetailActivity; it is null until the Application has been created.
	 */
	public static AppManager appManager;
	private boolean isExit = false;
	
	public boolean isExit() {
		return isExit;
	}

	public void setExit(boolean isExit) {
		this.isExit = isExit;
	}

	//存储播放列表
	private List<Player> players = new ArrayList<Player>();
	//专辑列表
	private List<Map<String, Object>> albums = new ArrayList<Map<String,Object>>();
	//歌手列表
	private List<Map<String, Object>> singers = new ArrayList<Map<String,Object>>();
	//歌手照片
	private Map<String, Drawable> images = new HashMap<String, Drawable>();
	private String apkName;
	//存放素材或者影集图片
	private Map<Integer,Drawable> recmmandImages = new HashMap<Integer,Drawable>();
	//存放素材或者影集简介
	private Map<Integer, String> recommandjianjie = new HashMap<Integer, String>();
	//当前的播放
	private Player currentplayer;
	//播放服务
	private MyServiceConn conn = new MyServiceConn();
	/**
	 * Null until onServiceConnected runs, which happens after bindService has already returned, so
	 * callers must check it before use.
	 */
	private PlayerActionInf playerAction;
	//播放状态
	public boolean playState = true;
	public boolean pauseState = false;
	
	
	
	public String getApkName() {
		return apkName;
	}
	public void setApkName(String apkName) {
		this.apkName = apkName;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before init, because createDb writes through this static reference.
		appManager = this;
		Log.i("client", "Application");
		init();
	}
	//初始化
	private void init(){
		//创建服务
		Intent intent = new Intent(this, PlayerServer.class);
		//绑定服务
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		
		//歌曲信息
		myResovler = new MyResovler(this,null);
		myResovler.getMusicInfo();
		//专辑信息
		myResovler.getAlbumInfo();
		//歌手信息
		myResovler.getArtistInfo();
		//创建数据库
		createDb();
	}
	public static AppManager getInstance(){
		
		return appManager;
	}
	private void createDb(){
		// Same object as this, since onCreate assigned appManager first.
		appManager.db=new DbService(this);
		Log.i("db", "数据操作类:"+db);
	}
	/**
	 * 停止服务
	 */
	public void stopService(){
		// Android throws if this connection is not currently bound, so call this once per bind.
		this.unbindService(conn);
	}
	
	
	
	
	/**
	 * 播放列表
	 * @param items
	 */
	
	public void addItem(List<Player> items){
		// On the first call the caller's own list becomes the playlist, so later changes to that
		// list show here. After that the contents are replaced in place, so anyone holding
		// getPlayers() sees the new songs.
		if(this.players.isEmpty()){
			this.players = items;
			Log.i("client", "第一次来");
		}else{
			this.players.clear();
			players.addAll(items);
			Log.i("client", "第N次来");
			
		}
		
	}
	
	/**
	 * 专辑列表
	 * @param items
	 */
	
	public void addAlbumsItem(List<Map<String, Object>> items){
		// Unlike addItem, a later call appends without clearing, so passing the same items twice
		// duplicates them.
		if(this.albums.isEmpty()){
			this.albums = items;
			Log.i("client", "第一次来");
		}else{
			albums.addAll(items);
			Log.i("client", "第N次来");
			
		}
		
	}
	
	/**
	 * 歌手列表
	 * @param items
	 */
	
	public void addSingersItem(List<Map<String, Object>> items){
		// Appends like addAlbumsItem; only an empty current list is swapped for the caller's list.
		if(this.singers.isEmpty()){
			this.singers = items;
			Log.i("client", "第一次来");
		}else{
			singers.addAll(items);
			Log.i("client", "第N次来");
			
		}
		
	}
	
	/**
	 * 添加歌手照片
	 * @param name
	 * @param drawable
	 */
	public void addSingerImages(String name,Drawable drawable){
		// The map is null only after setImages(null); a repeated name overwrites the earlier
		// drawable.
		if(images!=null){
			images.put(name, drawable);
		}
	}
	/**
	 * 对添加专辑或影集 的图片进行保存
	 * @param position
	 * @param drawable
	 */
	public void addRecommandImages(Integer position,Drawable drawable){
		
		if(recmmandImages!=null){
			recmmandImages.put(position, drawable);
		}
	}
	/**
	 * 添加简介
	 * @param position
	 * @param jianjie
	 */
	public void addRecommandJianJie(Integer position,String jianjie){
		
		if(recommandjianjie!=null){
			recommandjianjie.put(position, jianjie);
		}
	}
	
	public Map<Integer, String> getRecommandjianjie() {
		return recommandjianjie;
	}

	public void setRecommandjianjie(Map<Integer, String> recommandjianjie) {
		this.recommandjianjie = recommandjianjie;
	}
	public Map<Integer,Drawable> getRecmmandImages() {
		return recmmandImages;
	}


	public void setRecmmandImages(Map<Integer, Drawable> recmmandImages) {
		this.recmmandImages = recmmandImages;
	}

	/*
	 * =================	getter setter =========================
	 */
	public List<Player> getPlayers() {
		return players;
	}

	public void setPlayers(List<Player> players) {
		this.players = players;
	}

	public PlayerActionInf getPlayerAction() {
		return playerAction;
	}

	public void setPlayerAction(PlayerActionInf playerAction) {
		this.playerAction = playerAction;
	}

	public Player getCurrentplayer() {
		return currentplayer;
	}

	public void setCurrentplayer(Player currentplayer) {
		this.currentplayer = currentplayer;
	}

	public boolean isPlayState() {
		return playState;
	}

	public void setPlayState(boolean playState) {
		this.playState = playState;
	}

	public boolean isPauseState() {
		return pauseState;
	}

	public void setPauseState(boolean pauseState) {
		this.pauseState = pauseState;
	}

	public List<Map<String, Object>> getAlbums() {
		return albums;
	}

	public void setAlbums(List<Map<String, Object>> albums) {
		this.albums = albums;
	}

	public List<Map<String, Object>> getSingers() {
		return singers;
	}

	public void setSingers(List<Map<String, Object>> singers) {
		this.singers = singers;
	}
	public void setImages(Map<String, Drawable> images) {
		this.images = images;
	}

	public Map<String, Drawable> getImages() {
		return images;
	}

	
	/**
	 * Installs the caller's handler on the shared DbService before returning it, so the most
	 * recent caller's handler is the one set; returns null if createDb has not run.
	 */
	public DbService getDb(Handler handler) {
		if (db!=null){
			db.setHandler(handler);
		}
		return db;
	}

	class MyServiceConn implements ServiceConnection{

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast directly, so PlayerServer's binder must implement PlayerActionInf
			// or this throws ClassCastException.
			playerAction = (PlayerActionInf) service;
			appManager.playerAction = playerAction;
			Log.i("client", "onServiceConnected");
			Log.i("client", "playerAction:"+playerAction);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
	}

	

}
