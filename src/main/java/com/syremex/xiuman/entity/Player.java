/*
 * Mutable description of one song, filled field by field through setters after the no-argument
 * constructor. Nothing is validated, so any field may stay null or zero.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/**
 * 一首可播放的歌曲（本地或在线），作为 Intent 的 "Player" 传递。
 */
public class Player implements Serializable {

	/**
	 * Every field is a String or a primitive, which keeps the object serializable as an Intent
	 * extra. A field of a non-serializable type would make that fail.
	 */
	private String id;
	private String title;
	private String songName;
	private String singerName;
	private String singerOrigin;
	private String songUri;
	private String imageUrl;
	private long totalTime;
	private String albumId;
	private String albumName;
	private int lrcId;
	private int singerCount;

	public Player() {

	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getSingerName() {
		return singerName;
	}
	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}
	public String getSingerOrigin() {
		return singerOrigin;
	}
	public void setSingerOrigin(String singerOrigin) {
		this.singerOrigin = singerOrigin;
	}
	public String getSongUri() {
		return songUri;
	}
	public void setSongUri(String songUri) {
		this.songUri = songUri;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public long getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}
	/**
	 * This setter and the three after it have no matching getters, so their values are stored but
	 * not exposed by this class.
	 */
	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}
	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public void setLrcId(int lrcId) {
		this.lrcId = lrcId;
	}
	public void setSingerCount(int singerCount) {
		this.singerCount = singerCount;
	}
}
