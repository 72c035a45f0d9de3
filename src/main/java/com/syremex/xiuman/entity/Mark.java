/*
 * Serializable holder of one label name, readable through a getter but with no setter shown.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	标签实体类
--------------------------------------*/
public class Mark implements Serializable {

	private String markName;

	public Mark() {

	}
	public String getMarkName() {
		return markName;
	}
}
