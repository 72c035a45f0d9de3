/*
 * Serializable type with no fields, only a public no-argument constructor.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/*--------------------------------------
**Description 	: 	热门歌曲实体类
--------------------------------------*/
public class Hotsong implements Serializable {

	public Hotsong() {

	}
}
