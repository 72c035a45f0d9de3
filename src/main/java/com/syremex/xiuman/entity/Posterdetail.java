/*
 * Serializable type with no fields, holding only a no-argument constructor.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	海报明细实体类
--------------------------------------*/
public class Posterdetail implements Serializable {

	public Posterdetail() {

	}
}
