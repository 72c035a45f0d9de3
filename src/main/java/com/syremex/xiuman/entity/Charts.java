/*
 * Serializable holder for one chart entry: a title, an image reference, an intro text and a raw
 * Set of related detail records, all read and written through plain getters and setters.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/*--------------------------------------
**Description 	: 	排行榜实体类
--------------------------------------*/
public class Charts implements Serializable {

	private Integer id;
	private String title;
	private String chartsImage;
	private String chartsIntro;
	//主表与明细表之间的关系
	private Set chartsdetails = new HashSet(0);	
	
	public Charts(){
		
	}
	/**
	 * The id is not set here and stays null until setId; the given set replaces the empty default,
	 * so passing null makes getChartsdetails return null.
	 */
	public Charts(String title, String chartsImage, String chartsIntro,
			Set chartsdetails) {
		super();
		this.title = title;
		this.chartsImage = chartsImage;
		this.chartsIntro = chartsIntro;
		this.chartsdetails = chartsdetails;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getChartsImage() {
		return chartsImage;
	}
	public void setChartsImage(String chartsImage) {
		this.chartsImage = chartsImage;
	}
	public String getChartsIntro() {
		return chartsIntro;
	}
	public void setChartsIntro(String chartsIntro) {
		this.chartsIntro = chartsIntro;
	}
	public Set getChartsdetails() {
		return chartsdetails;
	}
	public void setChartsdetails(Set chartsdetails) {
		this.chartsdetails = chartsdetails;
	}
	
	
}
