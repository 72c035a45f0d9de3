/*
 * Shows the artist layout and defines a background task that looks up songs by name on the server
 * and parses the reply into SongDetail objects. The HTTP call runs in doInBackground, off the main
 * thread. onPostExecute then runs on the main thread and turns the JSON result into the activity's
 * list field.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LrcActivity extends Activity{
	
	/**
	 * Starts empty. Each task that gets a usable result replaces it rather than appending to it.
	 */
	private List<SongDetail> list = new ArrayList<SongDetail>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_artist_view);
	}

	class AsyncTaskLoadFindSong extends AsyncTask<Object, String, Object> {

		private String musicName;
		
		public AsyncTaskLoadFindSong(Context mContext,String musicName){
			this.musicName=musicName;
		}
		
		@Override
		protected Object doInBackground(Object... params) {

			ActionValue actionValue = null;

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters
					.add(new BasicNameValuePair("songName", musicName));
			actionValue = HTTPtools.invoke("findSong", "findByName", parameters);
			// No reply, or any code other than 200, becomes null, so onPostExecute skips parsing.
			if (actionValue != null && actionValue.getResultCode() == 200) {

			} else {
				actionValue = null;
			}
			return actionValue;
		}

		@Override
		protected void onPostExecute(Object result) {
			ActionValue actionValue = (ActionValue) result;
			// A result of "404" means no song of that name.
			if (actionValue != null && actionValue.getResult()!= null && !actionValue.getResult().equals("404")) {
				// The anonymous TypeToken subclass keeps the List<SongDetail> element type, which
				// erasure would otherwise drop, so Gson builds SongDetail objects rather than
				// maps.
				Type listType = new TypeToken<List<SongDetail>>(){}.getType();
				Gson gson = new Gson();
				 list = gson.fromJson(
						actionValue.getResult(), listType);
				// Logs the first entry's lyric, if any. The regex "\\\\" matches a
				// single backslash, so "a\b" becomes "a/b".
				if (!list.isEmpty()) {
					Log.i("lrc", list.get(0).getSong().getSongLyric().replaceAll("\\\\", "/").toString());
				}
				
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

	}
	
}
