/*
 * Records the wall-clock milliseconds at which each instance was created.
 */
package com.syremex.xiuman.online.util;

/**
 * 网页抓取结果的缓存信息，记录生成的时间。
 */
public class MusicInfo {

	private long updatetime = System.currentTimeMillis();

	public long getUpdatetime() {
		return updatetime;
	}
}
