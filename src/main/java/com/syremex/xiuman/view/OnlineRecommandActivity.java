/*
 * Shows recommended playlists as a grid of cover images. onCreate starts a spinner, attaches an
 * empty OnlineRecommandGridViewAdapter and runs AsyncTaskLoad. AsyncTaskLoad fetches the data
 * through HTTPtools.invoke; onPostExecute parses it with Gson into list and posts message 2.
 * mHandler then calls loadImage, which records each SongDetail and title by recommendation id and
 * posts the titles (message 5). It also asks ImageLoader for each cover, and every cover that
 * arrives is posted as message 4 into the adapter. A grid click reads the id from the adapter
 * entry and looks up the SongDetail in mapSongDetail.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.OnlineRecommandGridViewAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.service.ImageCallback;
import com.syremex.xiuman.util.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * @description 推荐歌单界面
 */
public class OnlineRecommandActivity extends Activity {

	OnlineRecommandGridViewAdapter adapter;
	private GridView gridView;
	private String intro;
	RotateAnimation animation;
	private ImageView bar;
	private TextView text;
	private Drawable drawable;
	private List<SongDetail> list = new ArrayList<SongDetail>();
	private  ImageLoader asyncImageLoader ;
	/**
	 * Keyed by recommendation id; filled in loadImage and read by the grid click handler.
	 */
	private Map<Integer, SongDetail> mapSongDetail = new HashMap<Integer, SongDetail>();//把List转为map
	/**
	 * The same map object goes out with every message 5, so each message carries all titles added
	 * so far.
	 */
	private Map<Integer, String> titleMap = new HashMap<Integer, String>();
	@Override
	protected void onStart() {
		super.onStart();
		AppManager appManager = (AppManager) this.getApplication();
		if (appManager.isExit()) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinerecommandall_view);
		asyncImageLoader = new ImageLoader();
		this.init();
		new AsyncTaskLoad().execute();
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				// Each adapter entry is a single-entry map from recommendation id to cover, built
				// in the image callback, so its first key is the id.
				Map<Integer, Drawable> dr = adapter.data.get(position);
				if(!dr.isEmpty()){
					Integer songId = dr.entrySet().iterator().next().getKey();
					SongDetail  sd = mapSongDetail.get(songId);
					Intent intent = new Intent(OnlineRecommandActivity.this,OnlineRecommandDetailActivity.class);
					intent.putExtra("songDetail", sd);
					startActivity(intent);
				}
			}
		});
	}

	public void init() {
		gridView = (GridView) this.findViewById(R.id.gridview_style);
		bar = (ImageView) this.findViewById(R.id.pro1);
		text = (TextView) this.findViewById(R.id.textView1);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		// The adapter starts with null data; entries arrive later through addList and addSongList.
		adapter = new OnlineRecommandGridViewAdapter(getApplicationContext(),null);
		gridView.setAdapter(adapter);
	}

	private RotateAnimation getRotateAnim() {
		RotateAnimation ra = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lir = new LinearInterpolator();
		ra.setInterpolator(lir);
		return ra;
	}

	Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// Case 1 is posted from doInBackground when the result code is not 200. The null it
			// then returns makes onPostExecute post 3, which replaces this text.
			case 1:
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("连接不到主机，请检查网络.....");
				break;
			case 2:
				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");
				// Case 2 runs after onPostExecute has parsed list, so covers load only after the
				// spinner stops.
				if(list!=null){
					loadImage(list);
				}

				break;
			case 3:
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("没有网络数据，稍后重试.....");
				break;
			case 4:
				Map<Integer, Drawable> dr = (Map<Integer, Drawable>) msg.obj;
				adapter.addList(dr);
				break;
			case 5:
				Map<Integer, String> map = (Map<Integer, String>) msg.obj;
				adapter.addSongList(map);
			// Case 5 falls into default, which does nothing further.
			default:
				break;
			}
		};
	};

	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {

		@Override
		protected void onPostExecute(Object result) {
			// A result with a null body posts no message, so the spinner keeps turning.
			if (result != null) {
				ActionValue av = (ActionValue) result;
				if (av.getResult() != null) {
					Type type = new TypeToken<List<SongDetail>>() {
					}.getType();
					Gson gson = new Gson();
					list = gson.fromJson(av.getResult(), type);
					mHandler.sendEmptyMessage(2);
				} 
			} else {
				mHandler.sendEmptyMessage(3);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			// 创建一个NameValuePair列表
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// 调用静态调用类invoke函数并传入参数
			ActionValue av = HTTPtools.invoke("recommend", "findRecommend",
					list);
			if (av != null) {
				if (av.getResultCode() == 200) {
					// 判断系统是否出错
					if (!"404".equals(av.getResult())) {
						// A result of "404" counts as no data: null is returned and onPostExecute
						// posts 3.
						return av;
					} else {
						return null;
					}
				} else {
					mHandler.sendEmptyMessage(1);
				}
				return null;
			} else {
				return null;
			}
		}
	}
	//加载推荐图片
	private void loadImage(List<SongDetail> sd) {	
		// Each call replaces the loader created in onCreate with a new one.
		asyncImageLoader = new ImageLoader();
		for(final SongDetail s : sd){//遍历推荐列表，加载图片
			final int id = s.getRecommend().getId();
			Log.i("image", "aa:"+s.getRecommend().getConverImage());
			// Unlike the regex used elsewhere, String.replace is literal here, so each single
			// backslash becomes "/".
			String url = s.getRecommend().getConverImage().replace("\\", "/");//修改URL路径
			Log.i("image",url);
			mapSongDetail.put(id, s);
			titleMap.put(id,s.getRecommend().getTitle());
			Message message = new Message();
			message.obj = titleMap;
			message.what = 5;
			mHandler.sendMessage(message);//把标题信息用消息传给mHandler,在主线程改变UI
			asyncImageLoader.loadDrawable(url,new ImageCallback() {
				public void imageLoaded(Drawable imageDrawable,String imageUrl) {									
					drawable = imageDrawable;
					Log.i("image", "返回绘图类 ："+drawable.toString());
					Map<Integer, Drawable> map = new HashMap<Integer, Drawable>();
					map.put(id, drawable);
					Message m = new Message();
					m.obj = map;
					m.what = 4;
					mHandler.sendMessage(m);//把图片信息用消息传给mHandler,在主线程改变UI
					// Also caches the cover in AppManager under the same id used in mapSongDetail.
					AppManager.appManager.addRecommandImages(id,drawable);
				}

			});											  
		}
	}

	
	/**
	 * Only stores the loaded drawable in the shared drawable field; it relies on asyncImageLoader,
	 * which is created in onCreate.
	 */
	public void setBackgroudImage(String url) {
			asyncImageLoader.loadDrawable(url,
					new ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							drawable = imageDrawable;

						}

					});
	}
}
