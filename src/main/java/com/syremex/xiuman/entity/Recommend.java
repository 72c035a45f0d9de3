/*
 * Serializable holder for one recommendation: a cover image reference, title, cover name and a raw
 * Set of recommendation detail records, all through plain getters and setters.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/*--------------------------------------
**Description 	: 	推荐实体类
--------------------------------------*/
public class Recommend implements Serializable {

	private Integer id;
	private String converImage;
	private String title;
	private String converName;
	//主表(Recommend)与明细表(Recodetail)之间的关系
	private Set recodetails = new HashSet(0);	
	
	public Recommend(){
		
	}

	/**
	 * Keeps recodetails as the empty default set; no constructor assigns the id, which stays null
	 * until setId.
	 */
	public Recommend(String converImage, String title, String converName) {
		super();
		this.converImage = converImage;
		this.title = title;
		this.converName = converName;
	}

	/**
	 * The passed set replaces the empty default, so null here makes getRecodetails return null.
	 */
	public Recommend(String converImage, String title, String converName,
			Set recodetails) {
		super();
		this.converImage = converImage;
		this.title = title;
		this.converName = converName;
		this.recodetails = recodetails;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getConverImage() {
		return converImage;
	}

	public void setConverImage(String converImage) {
		this.converImage = converImage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getConverName() {
		return converName;
	}

	public void setConverName(String converName) {
		this.converName = converName;
	}

	public Set getRecodetails() {
		return recodetails;
	}

	public void setRecodetails(Set recodetails) {
		this.recodetails = recodetails;
	}
	
	
	
	
}
