/*
 * Lists songs of one fixed style from the server and starts playback of a tapped song. onCreate
 * starts a spinning progress image and runs AsyncTaskLoad. Its background step calls the server
 * and passes the raw response, or null, to onPostExecute, which parses it on the main thread and
 * posts a code to the handler. The handler binds the parsed list or shows an error text. A tap
 * stops the current playback, builds a Player from the chosen entry, opens PlayMainActivity with
 * it and posts a now-playing notification.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.SearchLoveAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.Song;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.util.DownLoad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchLoveActivity extends Activity {
	private Player player;
	private Button backbtn;
	protected DownLoad dl;
	public String localUrl = "/sdcard/music.mp3";
	RotateAnimation animation;
	private ImageView bar;
	private TextView text;
	private ListView listView;
	private List<SongDetail> list = new ArrayList<SongDetail>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_love_view);

		// init must run before the task: it finds the views the handler later reads and starts the
		// spinner.
		init();
		new AsyncTaskLoad(SearchLoveActivity.this).execute();
	}

	public void init() {
		listView = (ListView) findViewById(R.id.search_love_listView);
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
	}

	// 加载圆形进度条
	private RotateAnimation getRotateAnim() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
	private int clickedPosition;
	private int len;
	private int j;
	/**
	 * Codes: 4 shows the parsed list, 5 reports a non-200 server reply, and 7 reports a request
	 * that returned nothing usable.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				bar.setImageDrawable(null);
				text.setText("");
				if (list != null && list.size() > 0) {
					listView.setAdapter(new SearchLoveAdapter(
							SearchLoveActivity.this, list));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Stops whatever is playing now before PlayMainActivity starts the new
							// song.
							AppManager.appManager
									.getPlayerAction().stop();
							clickedPosition = position;
							player = new Player();
							Song song = list.get(position).getSong();
							player.setSongUri(song.getSongPath());
							player.setSingerName(list.get(position).getSinger()
									.getSingerName());
							// The song id is stored on the Player as a string.
							player.setId(song.getSongId().toString());
							player.setImageUrl(list.get(position).getSinger().getSingerImage());
							player.setTitle(song.getSongName());
							player.setSongName(song.getSongName());
							player.setSingerOrigin(list.get(position).getSinger().getSingerOrigin());
							Intent intent = new Intent(
									SearchLoveActivity.this, PlayMainActivity.class);
							// The Player object goes in as an extra, so it must be serializable or
							// parcelable.
							intent.putExtra("Player", player);
							intent.putExtra("position", position);
							startActivity(intent);
							// The manager is stored in PlayMainActivity's static nfm field, which
							// that class shares.
							PlayMainActivity.nfm = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
							if (player != null) {
								CharSequence title = player.getTitle();
								CharSequence ticker = player.getTitle();
								int icon = R.drawable.logo;
								long when = 0;
								Notification nc = new Notification(icon, title,
										when);
								CharSequence contentTitle = "正在播放的歌曲";
								CharSequence contentText = ticker;
								Intent in = new Intent(
										SearchLoveActivity.this,
										MainActivity.class);
								PendingIntent contentintent = PendingIntent
										.getActivity(
												SearchLoveActivity.this, 0, in,
												Intent.FLAG_ACTIVITY_NEW_TASK);
								nc.setLatestEventInfo(getApplicationContext(),
										contentTitle, contentText,
										contentintent);
								// Fixed id 1, so each tap replaces the previous now-playing
								// notification instead of adding another; tapping the notification
								// opens MainActivity.
								PlayMainActivity.nfm.notify(1, nc);
							}
						}
					});
				}
			} else if (msg.what == 5) {
				bar.setVisibility(View.GONE);
				text.setText("连接不到主机，请查看.....");

			} else if (msg.what == 7) {
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");
			}
		}

	};

	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {
		private Context context;

		public AsyncTaskLoad(Context mContext) {
			this.context = mContext;
		}

		@Override
		protected Object doInBackground(Object... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The request filters by a fixed songType value.
			list.add(new BasicNameValuePair("songType", "流行"));
			//数据请求返回
			ActionValue actionValue = null;
			actionValue = HTTPtools.invoke("songByType", "findByType", list);
			if (actionValue != null) {
				if (actionValue.getResultCode() == 200) {
					// A 200 reply whose body is the text 404 is treated as a failure: null reaches
					// onPostExecute, which posts 7.
					if ("404".equals(actionValue.getResult())) {
						actionValue = null;
					}					
				} else {
					// Message 5 is posted from this thread, and the task is cancelled so that
					// onPostExecute does not post 7 over its text.
					handler.sendEmptyMessage(5);
					cancel(false);
					actionValue = null;
				}
			}
			return actionValue;
		}

		@Override
		protected void onPostExecute(Object result) {
			//处理返回结果
			if (result!=null) {
				// Gson parses the JSON array into SongDetail objects here on the main thread, and
				// the result replaces the list field that the handler binds.
				if (((ActionValue) result).getResult() != null) {
					Type type = new TypeToken<List<SongDetail>>() {
					}.getType();
					list = new Gson().fromJson(
							((ActionValue) result).getResult(),
							type);
					handler.sendEmptyMessage(4);
				}
			}else {
				handler.sendEmptyMessage(7);
			}
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
}
