/*
 * Serializable type with no fields, holding only a no-argument constructor.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	秀音乐明细实体类
--------------------------------------*/
public class Showdetail implements Serializable {

	public Showdetail() {

	}
}
