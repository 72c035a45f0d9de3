/*
 * Finds the MediaStore row whose title equals a given name. The constructor stores the name in the
 * static contentName and scans every external audio row. It records each row's _ID in _ids and the
 * index of a title match in position. getErrorMSG and getHintMSG build user messages around the
 * stored name.
 */
package com.syremex.xiuman.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SpeechMatching {
	private Uri MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Stays -1 when no title matches or the name is null.
	 */
	private int position = -1;
	private Activity mActivity;
	protected DownLoad dl;
	private Cursor c;
	private String MEDIA_TITLE = MediaStore.Audio.Media.TITLE;
	private String name;
	private String url;
	public static String contentName;
	public static String localUrl = "/sdcard/" + "name.mp3";
	private String onLineurl;
	private int len;
	private int[] _ids;
	public SpeechMatching(Activity activity, String contentName) {
		this.mActivity = activity;
		// A null name skips the query, leaving _ids null.
		if(contentName!=null){
			// Static, so every instance's messages show the most recent non-null name.
			SpeechMatching.contentName = contentName;
			readMedata();
		}
	}
	private void readMedata() {
		String MEDIA_ID = MediaStore.Audio.Media._ID;
		String MEDIA_TITLE = MediaStore.Audio.Media.TITLE;
		String MEDIA_ARTIST = MediaStore.Audio.Media.ARTIST;
		String MEDIA_DURATION = MediaStore.Audio.Media.DURATION;
		String MEDIA_DISPLAY_NAME = MediaStore.Audio.Media.DISPLAY_NAME;

		c = mActivity.managedQuery(MEDIA_URI, new String[] { MEDIA_ID,
				MEDIA_TITLE, MEDIA_ARTIST, MEDIA_DURATION, MEDIA_DISPLAY_NAME },
				null, null, null);
		c.moveToFirst();
		_ids = new int[c.getCount()];
		for (int i = 0; i < c.getCount(); i++) {
			 // Column 0 is _ID from the projection. _ids[i] is row i's id, in the same order that
			 // position uses.
			 _ids[i] = c.getInt(0);
			c.moveToPosition(i);
			String title = c.getString(1);
			// The comparison is exact and case-sensitive. If several titles match, the last index
			// is kept.
			if(title.equals(contentName))
			position = i;
			c.moveToNext();
		}
	}
	public int getPosition(){
		return this.position;
	}
	public int[] getIds(){
		return this._ids;
	}
	public String getErrorMSG(){
		return "'"+contentName+"'这首歌曲暂时没搜到,可能手机和网络中不存在..";
	}
	public String getHintMSG(){
		return "'"+contentName+"'这首歌来自网络";
	}
}
