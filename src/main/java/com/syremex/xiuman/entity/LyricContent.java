/*
 * Mutable pair of sentence text and start time, shared by Lyric and the lyric views.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/**
 * 一句歌词及其开始时间（毫秒）。
 */
public class LyricContent implements Serializable {

	private String lyric;
	/**
	 * Compared against the playback time in NewLyricView.updateIndex, so it must use the same unit
	 * as the time passed there.
	 */
	private int lyricTime;

	public LyricContent() {

	}
	public LyricContent(String lyric, int lyricTime) {
		this.lyric = lyric;
		this.lyricTime = lyricTime;
	}
	public String getLyric() {
		return lyric;
	}
	public void setLyric(String lyric) {
		this.lyric = lyric;
	}
	public int getLyricTime() {
		return lyricTime;
	}
	public void setLyricTime(int lyricTime) {
		this.lyricTime = lyricTime;
	}
}
