/*
 * Serializable holder for one singer as a group of strings (name, type, image reference, first
 * letter, origin, head) plus two raw Sets of related records, specials and songs, each exposed
 * through a getter and setter.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Singer implements Serializable {

	private Integer singerId;
	private String singerName;
	private String singerType;
	private String singerImage;
	private String singerFirstEn;
	private String singerOrigin;
	private String singerHead;

	// 主表与明细表之间的关系(SingerId)
	private Set specials = new HashSet(0);
	/**
	 * Both sets start empty, so callers can add to them without a null check unless a constructor
	 * or setter replaces them.
	 */
	private Set songs = new HashSet(0);

	/**
	 * singerFirstEn, singerOrigin and singerHead are taken by no constructor; they are filled only
	 * through these setters.
	 */
	public String getSingerFirstEn() {
		return singerFirstEn;
	}

	public void setSingerFirstEn(String singerFirstEn) {
		this.singerFirstEn = singerFirstEn;
	}

	public String getSingerOrigin() {
		return singerOrigin;
	}

	public void setSingerOrigin(String singerOrigin) {
		this.singerOrigin = singerOrigin;
	}

	public String getSingerHead() {
		return singerHead;
	}

	public void setSingerHead(String singerHead) {
		this.singerHead = singerHead;
	}

	public Singer() {

	}

	/**
	 * Leaves both sets empty and the id null.
	 */
	public Singer(String singerName, String singerType, String singerImage) {
		super();
		this.singerName = singerName;
		this.singerType = singerType;
		this.singerImage = singerImage;
	}

	/**
	 * Stores the given sets as they are; null arguments make getSpecials or getSongs return null.
	 */
	public Singer(String singerName, String singerType, String singerImage,
			Set specials, Set songs) {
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

	public String getSingerImage() {
		return singerImage;
	}

	public void setSingerImage(String singerImage) {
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
