/*
 * Serializable type with no fields, holding nothing beyond a no-argument constructor.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	排行榜明细实体类
--------------------------------------*/
public class Chartsdetail implements Serializable {

	public Chartsdetail() {

	}
}
