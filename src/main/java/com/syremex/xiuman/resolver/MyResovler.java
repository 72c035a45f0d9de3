/*
 * Reads songs, albums and artists from the device's MediaStore audio tables and can search for a
 * song online. Each local query turns its cursor rows into Player objects or string maps. The
 * resulting list is handed to the shared AppManager.appManager instead of being returned. The
 * online search runs HTTPtools.invoke on an AsyncTask worker thread and parses the JSON reply into
 * SongDetail objects. It then reports back through the Handler given to the constructor.
 */
package com.syremex.xiuman.resolver;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.view.AppManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 音乐资源解析器:
 * 
 * 
 */
public class MyResovler {
	private String id;
	/**
	 * Holds the most recent online search result; onPostExecute replaces it and sends it to the
	 * handler.
	 */
	private List<SongDetail> list = new ArrayList<SongDetail>();
	private List<Player> playlist = new ArrayList<Player>();
	private List<Player> plist = new ArrayList<Player>();
	private Context context;
	private ContentResolver contentResolver;
	/**
	 * Receives the online search outcome: the song list as obj, or an empty message with what 2 on
	 * failure.
	 */
	private Handler handler;

	public MyResovler(Context context, Handler handler) {
		this.context = context;
		this.contentResolver = context.getContentResolver();
		this.handler = handler;
	}

	public String getId() {
		return id;
	}

	/**
	 * 
	 * @ClassName: getMusicInfo
	 * @Description: 得到本地所有音乐
	 */
	public void getMusicInfo() {
		// This local list hides the field of the same name, so the online result is not touched
		// here.
		List<Player> list = new ArrayList<Player>();
		// A null projection and selection return every column of every audio row in external
		// storage.
		Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				null, null, null, null);
		// 判断游标是否为空
		if (cursor != null && cursor.getCount() > 0) {
			// 遍历游标
			while (cursor.moveToNext()) {
				Player mPlayer = new Player();
				// 得到音乐的id：
				String id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media._ID));
				// 得到音乐文件的Uri
				Uri contenturi = ContentUris.withAppendedId(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.valueOf(id));
				String songUri = contenturi.toString();
				// 得到音乐的文件名称：
				String title = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				// 获得演唱者的名字
				String singerName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				// 得到音乐的总长度
				long duration = cursor.getInt(cursor
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				// 获得专辑的名称
				String albumName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				// 获取歌名
				String songName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				// 获得专辑id列
				String albumId = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

				mPlayer.setAlbumId(albumId);
				mPlayer.setTitle(title);
				mPlayer.setId(id);
				mPlayer.setSongName(songName);
				mPlayer.setSingerName(singerName);// 设置音乐的文件的演唱者的名字
				mPlayer.setTotalTime(duration);// 设置音乐的文件长度
				mPlayer.setSongUri(songUri);
				mPlayer.setAlbumName(albumName);// 设置专辑的名称

				list.add(mPlayer);
			}
			// Only called when at least one row was read; a null or empty cursor adds nothing to
			// AppManager.
			AppManager.appManager.addItem(list);
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * 
	 * @ClassName: getAlbumInfo
	 * @Description: 获取本地所有专辑
	 */
	public void getAlbumInfo() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cur = resolver.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		// 判断游标是否为空
		if (cur != null && cur.getCount() > 0) {
			// 遍历游标
			while (cur.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();
				// 获取专辑名
				String albumName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Albums.ALBUM));
				// 获取演唱者
				String artistName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				// 获取专辑id
				String albumid = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Albums._ID));
				// 获取专辑中音乐个数
				int albumNum = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS));

				// The song count is stored as display text, so 12 songs becomes "12首歌".
				map.put("num", albumNum + "首歌");
				map.put("id", albumid);
				map.put("albumName", albumName);
				map.put("artistName", artistName);

				list.add(map);
			}
			AppManager.appManager.addAlbumsItem(list);
		}
		if (cur != null)
			cur.close();
	}

	/**
	 * 
	 * @ClassName: getAlbumDetailInfoByAlbumName
	 * @Description: 根据专辑名字获取专辑详情
	 */
	public void getAlbumDetailInfoByAlbumName(String albumName) {
		Player player = null;
		List<Player> list = new ArrayList<Player>();
		// The album name is bound to the "?" placeholder, so only rows whose ALBUM equals it
		// exactly are returned.
		Cursor cur = contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.ALBUM + "=?", new String[] { albumName },
				null);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {
				// Unlike getMusicInfo, the song name and album name are not set on these Player
				// objects.
				player = new Player();
				String xtitle = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE));

				String xartist = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				String id = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media._ID));
				String albumId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				Uri contenturi = ContentUris.withAppendedId(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.valueOf(id));
				String songUri = contenturi.toString();
				long time = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Media.DURATION));

				player.setAlbumId(albumId);
				player.setTitle(xtitle);
				player.setSingerName(xartist);
				player.setId(id);
				player.setTotalTime(time);
				player.setSongUri(songUri);

				list.add(player);

			}
			AppManager.appManager.addItem(list);

		}
		if (cur != null)
			cur.close();
	}

	/**
	 * 
	 * @ClassName: getArtistInfo
	 * @Description: 获取所有演唱者信息
	 */
	public void getArtistInfo() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		// 判断游标是否为空
		if (cursor != null && cursor.getCount() > 0) {
			// 遍历游标
			while (cursor.moveToNext()) {
				Map<String, Object> map = new HashMap<String, Object>();

				String artistName = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
				String artistNum = cursor
						.getString(cursor
								.getColumnIndex(MediaStore.Audio.Artists.NUMBER_OF_TRACKS));
				// The placeholder artist is shown as "未知", and its track count is raised by two,
				// so "5" becomes "7".
				if (artistName.equals(MediaStore.UNKNOWN_STRING)) {
					artistName = "未知";
					artistNum = String.valueOf(Integer.valueOf(artistNum) + 2);
				}
				map.put("artistNum", artistNum + "");
				map.put("artistName", artistName);

				list.add(map);
			}

			AppManager.appManager.addSingersItem(list);
		}
		if (cursor != null)
			cursor.close();
	}

	/**
	 * 
	 * @ClassName: getArtistDetailInfoByArtistName
	 * @Description:根据演唱者名字，得到所有歌曲信息
	 */
	public void getArtistDetailInfoByArtistName(String artistName) {
		Player player = null;
		List<Player> mlist = new ArrayList<Player>();
		// Maps the "未知" label from getArtistInfo back to MediaStore's placeholder so the query
		// matches those rows.
		if (artistName.equals("未知")) {
			artistName = MediaStore.UNKNOWN_STRING;
		}
		Cursor cur = contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
				MediaStore.Audio.Media.ARTIST + "=?", new String[] { artistName },
				null);
		if (cur != null && cur.getCount() > 0) {
			while (cur.moveToNext()) {

				player = new Player();
				String xtitle = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				String xartist = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				long time = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				String id = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media._ID));
				Uri contenturi = ContentUris.withAppendedId(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, Long.valueOf(id));
				String albumId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				String songUri = contenturi.toString();

				player.setAlbumId(albumId);
				player.setTitle(xtitle);
				player.setId(id);
				player.setSongUri(songUri);
				player.setSingerName(xartist);
				player.setTotalTime(time);

				mlist.add(player);

			}
			AppManager.appManager.addItem(mlist);
		}
		if (cur != null)
			cur.close();
	}

	/**
	 * 
	 * @ClassName: getMusicInfoByVoiceResult
	 * @Description: 根据传入的音乐名字返回player对象
	 */
	public Player getMusicInfoByVoiceResult(String displayName) {
		// Reloads every local song into AppManager first, then searches the list read back from
		// it.
		getMusicInfo();
		Player player = null;
		List<Player> list = AppManager.appManager.getPlayers();
		Log.i("play", list.toString());
		for (int i = 0; i < list.size(); i++) {
			String songName = list.get(i).getSongName();
			// The match is exact and case-sensitive, and the first match wins; null is returned
			// when no song matches.
			if (songName.equals(displayName)) {
				player = list.get(i);
				break;
			}
		}
		return player;
	}

	/**
	 * 
	 * @ClassName: getMusicByVoiceOnline
	 * @Description: 通过音乐名字联网搜索
	 */
	public void getMusicByVoiceOnline(String displayName) {
		// Returns at once, and the result arrives later through the handler. A new task is built
		// on each call because an AsyncTask instance can be executed only once.
		AsyncTaskLoadFindSong task = new AsyncTaskLoadFindSong(displayName);
		task.execute();
	}

	/**
	 * 
	 * @ClassName: AsyncTaskLoadFindSong
	 * @Description:解析传入的音乐名字 进行服务器查询
	 */
	class AsyncTaskLoadFindSong extends AsyncTask<Object, String, Object> {

		private String musicName;

		public AsyncTaskLoadFindSong(String displayName) {
			this.musicName = displayName;
		}

		@Override
		protected Object doInBackground(Object... params) {

			String serviceName = "findByName";
			String component = "findSong";
			List<NameValuePair> param = new ArrayList<NameValuePair>();
			param.add(new BasicNameValuePair("songName", musicName));

			// Runs on the background thread, since this is a network call.
			ActionValue actionValue = HTTPtools.invoke(component, serviceName,
					param);
			// Returns the reply only for result code 200 with a body other than "404"; every other
			// case becomes null and leads to message 2.
			if (actionValue != null && actionValue.getResultCode() == 200) {
				if ("404".equals(actionValue.getResult())) {
					return null;
				}
				return actionValue;
			} else
				return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			// 显示进度
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the main thread after doInBackground, so the handler is messaged from the UI
			// thread.
			if (result != null) {
				ActionValue value = (ActionValue) result;
				if (value.getResult() != null) {
					Type type = new TypeToken<List<SongDetail>>() {
					}.getType();
					// If getResult() is null, the field keeps its earlier contents.
					list = new Gson().fromJson(value.getResult(), type);
				}
				// When parsing yields null or an empty list, no message is sent at all.
				if (list != null && list.size() > 0) {
					Log.i("result", "语音：" + list.toString());
					// what is left at its default of 0, which separates a result from the failure
					// code 2.
					Message m = new Message();
					m.obj = list;
					handler.sendMessage(m);
				}
			} else {
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 将专辑封面路径和专辑名输出到日志
	 */
	public void getAlbumImage() {
		// Only two columns are requested, so index 0 below is ALBUM_ART and index 1 is ALBUM.
		String[] mediaColumns = { MediaStore.Audio.AlbumColumns.ALBUM_ART,
				MediaStore.Audio.AlbumColumns.ALBUM };

		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(
				MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, mediaColumns, null,
				null, null);

		if (cursor != null) {
			// An empty result skips the loop, and the cursor is still closed.
			if (cursor.moveToFirst()) {
				while (true) {
					String albumArt = cursor.getString(0);
					if (albumArt != null) {
						Log.d("ALBUM_ART", albumArt);
					}

					String album = cursor.getString(1);
					if (album != null) {
						Log.d("ALBUM_ART", album);
					}

					// The loop ends once moveToNext passes the last row.
					boolean next = cursor.moveToNext();
					if (!next) {
						break;
					}
				}
			}

			cursor.close();
		}
	}
}
