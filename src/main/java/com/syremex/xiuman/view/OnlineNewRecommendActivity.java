/*
 * Shows new-music recommendations as a list whose header is a banner gallery that advances on its
 * own. onCreate starts a loading spinner, a banner thread that posts UPDATE to
 * handlerScrollGallery every 5 seconds, and an AsyncTaskLoad. On a background thread,
 * AsyncTaskLoad fetches the recommendations through HTTPtools.invoke, parses them with Gson into
 * list, and downloads each cover into images. It then posts a status code (4, 5 or 7) to handler,
 * which updates the spinner text and, on success, binds list and images to the list adapter.
 * isRunning is shared between the activity's lifecycle methods and the banner thread and controls
 * when that thread stops.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.GalleryImageAdapter;
import com.syremex.xiuman.adapter.OnlineRecommendMusicAdapter;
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

/**
 * @description 新音乐推荐
 */
public class OnlineNewRecommendActivity extends Activity {
	
	private ListView listView;// 显示新音乐数据
	RotateAnimation animation;
	private LayoutInflater inflater;
	private ImageView bar;
	private TextView text;
	/**
	 * doInBackground replaces this list wholesale with the parsed server result, so entry i always
	 * pairs with images entry i.
	 */
	private List<SongDetail> list = new ArrayList<SongDetail>();
	/**
	 * Filled in the same order as list, one bitmap per song, so the adapter can read both with the
	 * same position.
	 */
	private List<Bitmap> images = new ArrayList<Bitmap>();
	private Gallery gallery;
	/**
	 * Banner position: the scroll thread increments it before each pause, and handlerScrollGallery
	 * wraps it back to 0 once it reaches the gallery count.
	 */
	private int index = 0;
	public final int UPDATE = 0;
	/**
	 * Loop flag for the banner thread; it is set true in onCreate before the thread starts and
	 * false in onDestroy.
	 */
	private boolean isRunning = false;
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
		setContentView(R.layout.online_xiumusic_view);
		// The banner layout is inflated without a parent; only its gallery is kept and added as
		// the list header.
		View bannerView = LayoutInflater.from(this).inflate(R.layout.common_banner_gallery, null);
		gallery = (Gallery) bannerView.findViewById(R.id.common_banner_gallerybanner);
		gallery.setAdapter(new GalleryImageAdapter(this));
		gallery.setSelection(0);
		// Banner positions 0 and 3 open ADActivity with a url extra; positions 1 and 2 open
		// OnlineShowDetailActivity with a title, intro, id (21 or 22) and header image; any other
		// position does nothing.
		gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent;
				switch (position) {
				case 0:
					String url ="http://www.music-site.example/";
					Intent newIntent = new Intent(OnlineNewRecommendActivity.this, ADActivity.class);
					newIntent.putExtra("url", url);
					OnlineNewRecommendActivity.this.startActivity(newIntent);
					break;
				case 1:
					intent = new Intent(OnlineNewRecommendActivity.this,
							OnlineShowDetailActivity.class);
					intent.putExtra("titleText", "夏日甜蜜恋曲精选");
					intent.putExtra("titleIntro", "火辣辣的夏天来了！眯起眼睛仰望那艳阳高照，炎热的天气，让人心跳加快，体内的躁动已经快要抑制不住，渴望奔向一场心动的爱情。牵起彼此的手，大声喊出“我要我们在一起”，在这个夏，谈一场酣畅淋漓的恋爱吧！");
					intent.putExtra("id", 21);
					intent.putExtra("titleImage", R.drawable.taoge_4);
					OnlineNewRecommendActivity.this.startActivity(intent);
					break;
				case 2:
					intent = new Intent(OnlineNewRecommendActivity.this,OnlineShowDetailActivity.class);
					intent.putExtra("titleText", "屌丝之歌");
					intent.putExtra("titleIntro","大帝召唤，众屌丝报到！越来越多的青年投奔组织，队伍日渐壮大。爱情，呵呵，女神都围着高富帅转，想什么呢你……事业走了，爱情飞了，屌丝还有什么？音乐，还有音乐，依然眷顾着广大屌丝。献给屌丝的歌，听了你就会懂！");
					intent.putExtra("id", 22);
					intent.putExtra("titleImage", R.drawable.taoge_3);
					OnlineNewRecommendActivity.this.startActivity(intent);
					break;	
				case 3:
					// 下载客户端
					url = "http://download.example/DownloadClient.aspx";
					newIntent = new Intent(OnlineNewRecommendActivity.this, ADActivity.class);
					newIntent.putExtra("url", url);
					OnlineNewRecommendActivity.this.startActivity(newIntent);
					break;	
				default:
					break;
				}
			}
		});
		
		// These are AbsListView.LayoutParams, the type a ListView header view needs.
		gallery.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		
		listView = (ListView) this.findViewById(R.id.online_xiuMusic_listView);
		// Must be true before the thread starts, or its while loop would exit immediately.
		isRunning  = true;
		new Thread(newRunnable).start();
		// The gallery sits at list position 0, which is why the item click handler reads
		// list.get(position - 1).
		listView.addHeaderView(gallery);
		bar = (ImageView) this.findViewById(R.id.pro1);
		text = (TextView) this.findViewById(R.id.textView1);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		// The spinner runs from here until handler receives message 4, 5 or 7.
		new AsyncTaskLoad(OnlineNewRecommendActivity.this).execute();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束滚动横幅的线程
		isRunning = false;
	}

	private RotateAnimation getRotateAnim() {
		// One full turn every 1000 ms around the view's centre (0.5, 0.5 of its own size),
		// repeated forever at constant speed.
		RotateAnimation ra = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(1000);
		ra.setRepeatCount(Animation.INFINITE);
		LinearInterpolator lir = new LinearInterpolator();
		ra.setInterpolator(lir);
		return ra;
	}

	Runnable newRunnable = new Runnable() {
		public void run() {
			while(isRunning){
				index++;
				try {
					// An interrupt is only printed; the loop goes on and still posts UPDATE.
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handlerScrollGallery.sendEmptyMessage(UPDATE);
			}
		}

	};

	Handler handlerScrollGallery = new Handler() {

		public void handleMessage(Message ms) {
			if (ms.what == UPDATE) {
				// 当前显示的标签是最后一个时候，下次将要显示的标签是第一个。
				if (index >= gallery.getCount()) {
					index = 0;
				}
				gallery.setSelection(index);
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Message 4 means the data loaded; the adapter is only set when list has entries, so
			// an empty result leaves the list blank with the spinner image cleared.
			if (msg.what == 4) {
				bar.setImageDrawable(null);
				text.setText("");
				if (OnlineNewRecommendActivity.this.list != null && OnlineNewRecommendActivity.this.list.size() > 0) {
					listView.setAdapter(new OnlineRecommendMusicAdapter(OnlineNewRecommendActivity.this,OnlineNewRecommendActivity.this.list, OnlineNewRecommendActivity.this.images));
					// listview的点击事件
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position,
								long id) {
								Intent intent = new Intent(OnlineNewRecommendActivity.this,OnlineRecommandDetailActivity.class);
								intent.putExtra("songDetail",OnlineNewRecommendActivity.this.list.get(position - 1));
								OnlineNewRecommendActivity.this.startActivity(intent);
						}
					});
				} 
			} else if (msg.what == 5) {
				// Message 5 means the server answered with a result code other than 200.
				bar.setVisibility(View.GONE);
				text.setText("连接不到主机，请查看.....");
			}else if (msg.what == 7) {
				// Message 7 means the server answered 200 but sent no result body.
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");
			}
		}
	};

	/**
	 * All work happens in doInBackground; the two callbacks are empty, so results reach the UI
	 * only through handler messages.
	 */
	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {
		private Context context;

		public AsyncTaskLoad(Context mContext) {
			context = mContext;
		}

		@Override
		protected void onPostExecute(Object result) {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Object doInBackground(Object... params) {
			// 创建一个NameValuePair列表
			List<NameValuePair> listnvp = new ArrayList<NameValuePair>();
			// 调用静态调用类invoke函数并传入参数
			ActionValue av = HTTPtools.invoke("recommend", "findRecommend",
					listnvp);
			// Outcomes: a null av posts nothing and the spinner keeps turning; a code other than
			// 200 posts 5; a result of "404" posts nothing; a null result posts 7; otherwise the
			// data is parsed and 4 is posted.
			if (av != null) {
				if (av.getResultCode() == 200) {
					// 判断系统是否出错
					if (!"404".equals(av.getResult())) {
						if (av != null) {
							if (av.getResult() != null) {
								Type type = new TypeToken<List<SongDetail>>() {
								}.getType();
								Gson gson = new Gson();
								OnlineNewRecommendActivity.
									this.list = gson.fromJson(av.getResult(), type);
								//把图片信息放入list中
								for (int i = 0; i < OnlineNewRecommendActivity.this.list.size(); i++) {
									
									// The regex "\\\\" matches a single backslash, so each one in
									// the cover path becomes "/". Each cover is downloaded one
									// after another on this background thread before message 4 is
									// sent.
									OnlineNewRecommendActivity.this.images.add(OnlineNewRecommendActivity.this.getBitMap(OnlineNewRecommendActivity.this.list.get(i).getRecommend().getConverImage().replaceAll("\\\\", "/")));
									// The same cover is also stored in AppManager, keyed by the
									// recommendation id.
									AppManager.appManager.addRecommandImages(OnlineNewRecommendActivity.this.list.get(i).getRecommend().getId(),
											new BitmapDrawable(OnlineNewRecommendActivity.this.images.get(i)));
								}
								handler.sendEmptyMessage(4);
							} else {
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
	}
	
	/**
	 * Starts from the bundled defaultimage and replaces it only when decodeStream returns a
	 * bitmap. Any exception is swallowed, so a failed download falls back to the default image.
	 */
	private Bitmap getBitMap(String imageUrl) {
		System.out.println(imageUrl);
		Bitmap mBitmap =   BitmapFactory.decodeResource(getResources(),R.drawable.defaultimage);
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			InputStream is = conn.getInputStream();
			Bitmap mBitmapNew = BitmapFactory.decodeStream(is);
			if (mBitmapNew != null) {
				mBitmap = mBitmapNew;
			}
		} catch (Exception e) {
		}
		return mBitmap;
	}
}
