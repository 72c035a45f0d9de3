/*
 * Read-only topic record with an id, title, intro text and image reference. The id is an Integer,
 * so unlike an int it can be null.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	秀音乐（专题）实体类
--------------------------------------*/
public class Showmusic implements Serializable {

	private Integer id;
	private String title;
	private String showIntro;
	private String showImage;

	public Showmusic() {

	}
	public Integer getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getShowIntro() {
		return showIntro;
	}
	public String getShowImage() {
		return showImage;
	}
}
