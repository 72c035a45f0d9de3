/*
 * Shows a list of online music entries fetched from the server, with a spinning progress image
 * until the result arrives. onCreate starts the spinner and runs AsyncTaskLoad. Its background
 * step fetches and parses the list, downloads one picture per entry through getBitMap, and posts a
 * code to the handler. The handler runs on the main thread and either binds the list and pictures
 * to the adapter or shows an error text; tapping an entry opens OnlineShowDetailActivity with that
 * entry's fields. The list and images fields are shared by the task and the handler, and their
 * orders must match index for index.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.OnlineXiuMusicAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class OnlineShowActivity extends Activity {
	RotateAnimation animation;
	private ImageView bar;
	private TextView text;
	private ListView listView;
	private List<SongDetail> list = new ArrayList<SongDetail>();
	private List<Bitmap> images = new ArrayList<Bitmap>();
	
	/**
	 * Finishes at once whenever the application reports its exit flag, so coming back to this
	 * screen after an exit closes it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppManager ma = (AppManager) this.getApplication();
		if (ma.isExit()) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_xiumusic_view);
		bar = (ImageView) this.findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		// The handler runs on the main thread and handles messages only after onCreate returns, so
		// listView is assigned before message 4 reads it.
		new AsyncTaskLoad(OnlineShowActivity.this).execute();
		listView = (ListView) findViewById(R.id.online_xiuMusic_listView);
		
	}

	// 加载圆形进度条
	private RotateAnimation getRotateAnim() {
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,  
                Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);  
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

	/**
	 * Message codes: 4 means the list is loaded, 5 means the server answered with a non-200 code,
	 * and 7 means the response carried no result body.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				bar.setImageDrawable(null);
				text.setText("");
				if (list!=null&&list.size()>0) {
					listView.setAdapter(new OnlineXiuMusicAdapter(OnlineShowActivity.this, list,images));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Intent intent = new Intent(OnlineShowActivity.this,
									OnlineShowDetailActivity.class);
							// Backslashes in the stored image path become forward slashes here,
							// just as when the picture was downloaded.
							intent.putExtra("titleImage",list.get(position).getMusic().getShowImage().replaceAll("\\\\", "/"));
							intent.putExtra("titleText",list.get(position).getMusic().getTitle());
							intent.putExtra("titleIntro",list.get(position).getMusic().getShowIntro());
							intent.putExtra("id",list.get(position).getMusic().getId());
							startActivity(intent);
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
			ActionValue actionValue = null;
			List<NameValuePair> listnvp = new ArrayList<NameValuePair>();
			// The parameter list is empty, so the find action is called without filters.
			actionValue = HTTPtools.invoke("ShowMusic", "find", listnvp);
			if (actionValue != null) {
				if (actionValue.getResultCode() == 200) {
					if (!"404".equals(actionValue.getResult())) {
						if (actionValue != null) {
							if (actionValue.getResult()!=null) {
								Type type = new TypeToken<List<SongDetail>>() {
								}.getType();
								list = new Gson().fromJson(
										actionValue.getResult(),
										type);
								// Each picture is appended in list order, so images.get(i) belongs
								// to list.get(i). Every download blocks this background thread
								// until it finishes.
								for (int i=0;i<list.size();i++) {
									images.add(getBitMap(list.get(i).getMusic().getShowImage().replaceAll("\\\\", "/")));
								}
								handler.sendEmptyMessage(4);
							}else {
								handler.sendEmptyMessage(7);
							}
						}
					}
				} else {
					handler.sendEmptyMessage(5);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}

	/**
	 * Starts from the bundled default image and replaces it only when the stream decodes. Any
	 * exception or an undecodable stream keeps the default, so with three entries whose second
	 * fails, images holds the first picture, the default, then the third picture.
	 */
	private Bitmap getBitMap(String imageUrl) {
		System.out.println(imageUrl);
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			Bitmap mBitmap_new = BitmapFactory.decodeStream(is);
			if (mBitmap_new != null) {
				mBitmap = mBitmap_new;
			}
		} catch (Exception e) {
		}
		return mBitmap;
	}

}
