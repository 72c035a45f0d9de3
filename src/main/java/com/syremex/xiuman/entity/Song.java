/*
 * Serializable holder for one song: descriptive strings (name, time, bit, lyric, path, style,
 * type), numeric special and singer ids, and direct references to its Special and Singer objects.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

public class Song implements Serializable {

	private Integer songId;
	private String songName;
	private String songTime;
	private String songBit;
	private String songLyric;
	private String songPath;
	private String songStyle;
	private String songType;
	/**
	 * These ints default to 0 and are kept apart from the special and singer references below;
	 * setting one does not change the other, so callers keep them in step themselves.
	 */
	private int specialId;
	private int singerId;
	//主表与明细表之间的关系
	private Special special;
	private Singer singer;
	
	
	public int getSpecialId() {
		return specialId;
	}
	public void setSpecialId(int specialId) {
		this.specialId = specialId;
	}
	
	public int getSingerId() {
		return singerId;
	}
	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}
	public Song(){
		
	}
	/**
	 * Leaves singer, lyric, path and type null; songId stays null in every constructor.
	 */
	public Song(Special special, String songName, String songTime,
			String songBit, String songStyle) {
		super();
		this.special = special;
		this.songName = songName;
		this.songTime = songTime;
		this.songBit = songBit;
		this.songStyle = songStyle;
	}
	/**
	 * Fills every string and both references, but not songId, specialId or singerId, which stay
	 * null, 0 and 0.
	 */
	public Song(Special special, Singer singer, String songName,
			String songTime, String songBit, String songLyric, String songPath,
			String songStyle, String songType) {
		super();
		this.special = special;
		this.singer = singer;
		this.songName = songName;
		this.songTime = songTime;
		this.songBit = songBit;
		this.songLyric = songLyric;
		this.songPath = songPath;
		this.songStyle = songStyle;
		this.songType = songType;
	}
	public Integer getSongId() {
		return songId;
	}
	public void setSongId(Integer songId) {
		this.songId = songId;
	}
	public Special getSpecial() {
		return special;
	}
	public void setSpecial(Special special) {
		this.special = special;
	}
	public Singer getSinger() {
		return singer;
	}
	public void setSinger(Singer singer) {
		this.singer = singer;
	}
	public String getSongName() {
		return songName;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public String getSongTime() {
		return songTime;
	}
	public void setSongTime(String songTime) {
		this.songTime = songTime;
	}
	public String getSongBit() {
		return songBit;
	}
	public void setSongBit(String songBit) {
		this.songBit = songBit;
	}
	public String getSongLyric() {
		return songLyric;
	}
	public void setSongLyric(String songLyric) {
		this.songLyric = songLyric;
	}
	public String getSongPath() {
		return songPath;
	}
	public void setSongPath(String songPath) {
		this.songPath = songPath;
	}
	public String getSongStyle() {
		return songStyle;
	}
	public void setSongStyle(String songStyle) {
		this.songStyle = songStyle;
	}
	public String getSongType() {
		return songType;
	}
	public void setSongType(String songType) {
		this.songType = songType;
	}

	
	
	
}
