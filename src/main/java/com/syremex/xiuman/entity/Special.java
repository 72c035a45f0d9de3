/*
 * Holds one Special record: an id, a linked Singer object plus a separate numeric singerId, a
 * name, an image string, origin, release and style text, and an untyped set of songs. Nothing
 * keeps singer and singerId in step, because each setter writes only its own field.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * Special entity.
 */
public class Special implements Serializable {

	// Fields

	private Integer specialId;
	/**
	 * Set only through the four-argument constructor or setSinger, and independent of singerId.
	 */
	private Singer singer;
	private String specialName;
	private String specialImage;
	/**
	 * Raw Set that starts as an empty HashSet with capacity 0, so getSongs returns null only after
	 * null is passed to setSongs or to the full constructor.
	 */
	private Set songs = new HashSet(0);
	/**
	 * A primitive int, so it reads 0 until setSingerId is called, while specialId stays null until
	 * it is set.
	 */
	private int singerId;
	private String specialOrigin;
	private String specialRelease;
	private String specialStyle;

	public int getSingerId() {
		return singerId;
	}

	public void setSingerId(int singerId) {
		this.singerId = singerId;
	}

	public String getSpecialOrigin() {
		return specialOrigin;
	}

	public void setSpecialOrigin(String specialOrigin) {
		this.specialOrigin = specialOrigin;
	}

	public String getSpecialRelease() {
		return specialRelease;
	}

	public void setSpecialRelease(String specialRelease) {
		this.specialRelease = specialRelease;
	}

	public String getSpecialStyle() {
		return specialStyle;
	}

	public void setSpecialStyle(String specialStyle) {
		this.specialStyle = specialStyle;
	}

	// Constructors

	/** default constructor */
	public Special() {
	}

	/** full constructor */
	public Special(Singer singer, String specialName, String specialImage,
			Set songs) {
		this.singer = singer;
		this.specialName = specialName;
		this.specialImage = specialImage;
		// Stores the caller's set itself, so later changes through either reference show in both.
		this.songs = songs;
	}

	/**
	 * Leaves singer null, singerId 0 and songs as the initial empty set.
	 */
	public Special(String specialName, String specialImage) {
		this.specialName = specialName;
		this.specialImage = specialImage;
	}

	// Property accessors

	public Integer getSpecialId() {
		return this.specialId;
	}

	public void setSpecialId(Integer specialId) {
		this.specialId = specialId;
	}

	public Singer getSinger() {
		return this.singer;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public String getSpecialName() {
		return this.specialName;
	}

	public void setSpecialName(String specialName) {
		this.specialName = specialName;
	}

	public String getSpecialImage() {
		return this.specialImage;
	}

	public void setSpecialImage(String specialImage) {
		this.specialImage = specialImage;
	}

	public Set getSongs() {
		// Returns the live set, so adding to it changes this entity's songs.
		return this.songs;
	}

	public void setSongs(Set songs) {
		this.songs = songs;
	}

}
