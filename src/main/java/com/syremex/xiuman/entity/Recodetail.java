/*
 * Serializable type with no fields, only a no-argument constructor.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	推荐明细实体类
--------------------------------------*/
public class Recodetail implements Serializable {

	public Recodetail() {

	}
}
