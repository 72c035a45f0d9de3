/*
 * Serializable singer record for local SQLite storage with the same name and type strings as
 * Singer. The image is held as a byte[] rather than a string reference, and specials and songs are
 * raw Sets.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/*--------------------------------------
**Description 	: 	SQLite版signer类
--------------------------------------*/
public class SingerSqlite implements Serializable {

	private Integer singerId;
	private String singerName;
	private String singerType;
	/**
	 * Stored and returned by reference, so a caller that changes the array changes what this
	 * record holds.
	 */
	private byte[] singerImage;

	// 主表与明细表之间的关系(SingerId)
	private Set specials = new HashSet(0);
	private Set songs = new HashSet(0);

	public SingerSqlite() {

	}

	/**
	 * Leaves specials and songs as empty sets and the id null.
	 */
	public SingerSqlite(String singerName, String singerType, byte[] singerImage) {
		super();
		this.singerName = singerName;
		this.singerType = singerType;
		this.singerImage = singerImage;
	}

	/**
	 * The given sets replace the empty defaults, so null arguments yield null from getSpecials and
	 * getSongs.
	 */
	public SingerSqlite(String singerName, String singerType,
			byte[] singerImage, Set specials, Set songs) {
		super();
		this.singerName = singerName;
		this.singerType = singerType;
		this.singerImage = singerImage;
		this.specials = specials;
		this.songs = songs;
	}

	public Integer getSingerId() {
		return singerId;
	}

	public void setSingerId(Integer singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSingerType() {
		return singerType;
	}

	public void setSingerType(String singerType) {
		this.singerType = singerType;
	}

	public byte[] getSingerImage() {
		return singerImage;
	}

	public void setSingerImage(byte[] singerImage) {
		this.singerImage = singerImage;
	}

	public Set getSpecials() {
		return specials;
	}

	public void setSpecials(Set specials) {
		this.specials = specials;
	}

	public Set getSongs() {
		return songs;
	}

	public void setSongs(Set songs) {
		this.songs = songs;
	}

}
