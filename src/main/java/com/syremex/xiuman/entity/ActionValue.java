/*
 * Read-only carrier of a server reply holding result text, a numeric code, a page count and a
 * version string. Only getters and a no-argument constructor are shown.
 */
package com.syremex.xiuman.entity;

import java.io.Serializable;

/**
 * 服务器返回值：result 为 JSON 文本、"200"、"404" 或一个地址，page 为总页数。
 */
public class ActionValue implements Serializable {

	private String result;
	private int resultCode;
	private int page;
	private String versions;

	public ActionValue() {

	}
	public String getResult() {
		return result;
	}
	public int getResultCode() {
		return resultCode;
	}
	public int getPage() {
		return page;
	}
	public String getVersions() {
		return versions;
	}
}
