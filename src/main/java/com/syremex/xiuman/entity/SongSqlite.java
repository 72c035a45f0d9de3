/*
 * Serializable song record for local SQLite storage. Lyric and path are byte arrays instead of
 * strings, the related special and singer are SpecialSqlite and SingerSqlite objects, and numeric
 * ids sit alongside them. Unlike Song it has no type field.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	Sqlite版song类
--------------------------------------*/
public class SongSqlite implements Serializable {

	private Integer songId;
	private String songName;
	private String songTime;
	private String songBit;
	/**
	 * Both arrays are stored and returned by reference with no copy; how their bytes encode text
	 * is left to the code that writes them.
	 */
	private byte[] songLyric;
	private byte[] songPath;// 歌曲本地保存路径
	private String songStyle;
	/**
	 * Default 0 and set by no constructor; they are not derived from special or singer, so they
	 * must be set on their own.
	 */
	private int specialId;
	private int singerId;
	// 主表与明细表之间的关系
	private SpecialSqlite special;
	private SingerSqlite singer;

	public SongSqlite() {

	}

	/**
	 * Leaves special null, both ids at 0 and songId null.
	 */
	public SongSqlite(SingerSqlite singer, String songName, String songTime,
			String songBit, byte[] songLyric, byte[] songPath, String songStyle) {
		super();
		this.singer = singer;
		this.songName = songName;
		this.songTime = songTime;
		this.songBit = songBit;
		this.songLyric = songLyric;
		this.songPath = songPath;
		this.songStyle = songStyle;
	}

	/**
	 * Same as the shorter constructor plus the special reference; the ids still stay unset.
	 */
	public SongSqlite(SpecialSqlite special, SingerSqlite singer,
			String songName, String songTime, String songBit,
			byte[] songLyric, byte[] songPath, String songStyle) {
		super();
		this.special = special;
		this.singer = singer;
		this.songName = songName;
		this.songTime = songTime;
		this.songBit = songBit;
		this.songLyric = songLyric;
		this.songPath = songPath;
		this.songStyle = songStyle;
	}

	public Integer getSongId() {
		return songId;
	}

	public void setSongId(Integer songId) {
		this.songId = songId;
	}

	public SpecialSqlite getSpecial() {
		return special;
	}

	public void setSpecial(SpecialSqlite special) {
		this.special = special;
	}

	public SingerSqlite getSinger() {
		return singer;
	}

	public void setSinger(SingerSqlite singer) {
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

	public byte[] getSongLyric() {
		return songLyric;
	}

	public void setSongLyric(byte[] songLyric) {
		this.songLyric = songLyric;
	}

	public byte[] getSongPath() {
		return songPath;
	}

	public void setSongPath(byte[] songPath) {
		this.songPath = songPath;
	}

	public String getSongStyle() {
		return songStyle;
	}

	public void setSongStyle(String songStyle) {
		this.songStyle = songStyle;
	}

}
