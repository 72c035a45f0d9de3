/*
 * Serializable carrier that holds up to thirteen records side by side, one field per entity type,
 * so a single object can pass a song together with its singer, special, chart, poster,
 * recommendation and other records. Only the no-argument constructor exists. Every field starts
 * null and is filled through its setter, and each getter returns whatever was last set.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

public class SongDetail implements Serializable {

	private Charts charts;
	private Chartsdetail chartsDetail;
	private Showmusic music;
	private Showdetail detail;
	private Posterdetail pDetail;
	private Poster poster;
	private Recommend recommend;
	private Recodetail recodetail;
	private Mark mark;
	private Hotsong hotSong;
	private Singer singer;
	private Song song;
	private Special special;
	
	/**
	 * Nothing is filled here, so a reader must handle null for any field that was never set.
	 */
	public SongDetail(){
		
	}

	public Charts getCharts() {
		return charts;
	}

	public void setCharts(Charts charts) {
		this.charts = charts;
	}

	public Chartsdetail getChartsDetail() {
		return chartsDetail;
	}

	public void setChartsDetail(Chartsdetail chartsDetail) {
		this.chartsDetail = chartsDetail;
	}

	public Showmusic getMusic() {
		return music;
	}

	public void setMusic(Showmusic music) {
		this.music = music;
	}

	public Showdetail getDetail() {
		return detail;
	}

	public void setDetail(Showdetail detail) {
		this.detail = detail;
	}

	public Posterdetail getpDetail() {
		return pDetail;
	}

	public void setpDetail(Posterdetail pDetail) {
		this.pDetail = pDetail;
	}

	/**
	 * Setters store each reference as given and make no link between the held records, so nothing
	 * here checks that a stored song and singer belong together.
	 */
	public Recodetail getRecodetail() {
		return recodetail;
	}

	public void setRecodetail(Recodetail recodetail) {
		this.recodetail = recodetail;
	}

	public Poster getPoster() {
		return poster;
	}

	public void setPoster(Poster poster) {
		this.poster = poster;
	}

	public Mark getMark() {
		return mark;
	}

	public void setMark(Mark mark) {
		this.mark = mark;
	}

	public Hotsong getHotSong() {
		return hotSong;
	}

	public void setHotSong(Hotsong hotSong) {
		this.hotSong = hotSong;
	}

	public Singer getSinger() {
		return singer;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public Song getSong() {
		return song;
	}

	public void setSong(Song song) {
		this.song = song;
	}

	public Special getSpecial() {
		return special;
	}

	public void setSpecial(Special special) {
		this.special = special;
	}

	public Recommend getRecommend() {
		return recommend;
	}

	public void setRecommend(Recommend recommend) {
		this.recommend = recommend;
	}
	
	
}
