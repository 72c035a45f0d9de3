/*
 * Plain holder for five strings (url, name, version, bytes and loadUrl), filled either by the
 * five-argument constructor or by the setters; bytes is kept as text, not as a number.
 */
package com.syremex.xiuman.entity;

public class TaoEntity
{
	private String url;
	private String name;
	private String version;
	private String bytes;
	private String loadUrl;
	
	public String getUrl()
	{
		return url;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getVersion()
	{
		return version;
	}
	public void setVersion(String version)
	{
		this.version = version;
	}
	public String getBytes()
	{
		return bytes;
	}
	public void setBytes(String bytes)
	{
		this.bytes = bytes;
	}
	public String getLoadUrl()
	{
		return loadUrl;
	}
	public void setLoadUrl(String loadUrl)
	{
		this.loadUrl = loadUrl;
	}
	public TaoEntity(String url, String name, String version, String bytes,
			String loadUrl)
	{
		super();
		this.url = url;
		this.name = name;
		this.version = version;
		this.bytes = bytes;
		this.loadUrl = loadUrl;
	}
	public TaoEntity()
	{
		super();
	}
	@Override
	public String toString()
	{
		// Concatenates every field in declaration order inside brackets, and a null field prints
		// as null.
		return "TaoEntity [url=" + url + ", name=" + name + ", version="
				+ version + ", bytes=" + bytes + ", loadUrl=" + loadUrl + "]";
	}
}
