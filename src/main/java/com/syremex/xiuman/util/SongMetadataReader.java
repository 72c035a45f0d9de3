/*
 * Reads the title and artist of one audio row from the external MediaStore when constructed. The
 * results sit in the public mTitle and mArtist fields. These are null when the query has no rows
 * or the column is empty.
 */
package com.syremex.xiuman.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class SongMetadataReader {
	
	private Uri MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private int position;
	private Activity mActivity;
	public String mTitle ="";
	public String mArtist="";
	
	public SongMetadataReader(Activity activity,int position){
		this.mActivity = activity;
		this.position = position;
		 readMedata();
	}
	
	private void readMedata(){
		String MEDIA_ID = MediaStore.Audio.Media._ID;
		String MEDIA_TITLE = MediaStore.Audio.Media.TITLE;
		String MEDIA_ARTIST = MediaStore.Audio.Media.ARTIST;
		String MEDIA_DURATION = MediaStore.Audio.Media.DURATION;
		String MEDIA_DISPLAY_NAME = MediaStore.Audio.Media.DISPLAY_NAME;
		// No selection or sort order is given, so position indexes the same unsorted query that
		// SpeechMatching scans. A position from SpeechMatching.getPosition therefore points at the
		// matching row here.
		Cursor c = mActivity.managedQuery(MEDIA_URI,
				new String[] { MEDIA_ID, MEDIA_TITLE, MEDIA_ARTIST,
						MEDIA_DURATION,MEDIA_DISPLAY_NAME }, null, null,
				null);
		if(c.getCount() ==0){
			mTitle = null;
			mArtist =null;
			return;
		}
		c.moveToPosition(position);
		mTitle = getStringFromColumn(c, MEDIA_TITLE);
		mArtist = getStringFromColumn(c, MEDIA_ARTIST);
		System.out.println(mArtist);
	}
	private String getStringFromColumn(Cursor c,String colName){
		int index = c.getColumnIndexOrThrow(colName);
		String str = c.getString(index);
		// An empty string is treated the same as null.
		if(str!=null&&str.length()>0){
			return str;
		}
		return null;
	}

}
