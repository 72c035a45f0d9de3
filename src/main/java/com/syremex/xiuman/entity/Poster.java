/*
 * Serializable holder for one poster: name, address, image reference, intro text, an optional
 * byte[] image and a raw Set of detail records, each with a getter and setter.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class Poster implements Serializable {

	private Integer id;
	private String posterName;
	private String url;
	private String posterImage;
	/**
	 * Raw image bytes kept next to the posterImage string; getImage and setImage pass the same
	 * array reference without copying.
	 */
	private byte[] image;
	private String posterIntro;
	// 主表与明细表之间的关系
	private Set posterdetails = new HashSet(0);

	public Poster() {

	}

	/**
	 * Leaves url and image null and posterdetails as the empty default set; neither constructor
	 * assigns the id, which stays null until setId.
	 */
	public Poster(String posterName, String posterImage, String posterIntro) {
		super();
		this.posterName = posterName;
		this.posterImage = posterImage;
		this.posterIntro = posterIntro;
	}

	/**
	 * The given set replaces the default, so a null argument leaves getPosterdetails returning
	 * null.
	 */
	public Poster(String posterName, String url, String posterImage,
			String posterIntro, Set posterdetails) {
		super();
		this.posterName = posterName;
		this.url = url;
		this.posterImage = posterImage;
		this.posterIntro = posterIntro;
		this.posterdetails = posterdetails;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPosterName() {
		return posterName;
	}

	public void setPosterName(String posterName) {
		this.posterName = posterName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}

	public String getPosterIntro() {
		return posterIntro;
	}

	public void setPosterIntro(String posterIntro) {
		this.posterIntro = posterIntro;
	}

	public Set getPosterdetails() {
		return posterdetails;
	}

	public void setPosterdetails(Set posterdetails) {
		this.posterdetails = posterdetails;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

}
