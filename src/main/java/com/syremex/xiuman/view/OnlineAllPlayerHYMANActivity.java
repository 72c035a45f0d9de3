/*
 * Shows a paged list of singers for the category named by the launching intent's "title" extra,
 * loading each page off the UI thread and appending it to the adapter. loadData starts an
 * AsyncTaskLoad. Its background step calls HTTPtools.invoke with singerType and page.
 * onPostExecute parses the JSON result into lists and posts message 4, and the handler then
 * appends the page, restores the scroll position, and either advances page and re-adds the
 * load-more footer or removes it. A letter sidebar jumps to a section and shows a floating letter
 * window, which is added in init, hidden by a delayed Runnable and removed in onDestroy.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.OnlineSingerAdapter;
import com.syremex.xiuman.customview.MyLetterListView;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.Singer;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.util.DownLoad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineAllPlayerHYMANActivity extends Activity implements AbsListView.OnScrollListener  {
	private OnlineSingerAdapter adapter;
	private ListView listView;
	private MyLetterListView letterListView; // 创建侧边栏
	private Handler overhandler; // 控制浮层隐藏的Handler
	private TextView overlay; // 显示字母的浮层
	private OverlayThread overlayThread; // 隐藏字母浮层的任务
	/**
	 * Reassigned with each parsed page in onPostExecute; the handler passes it to adapter.addList,
	 * so it holds the newest page, not the whole list.
	 */
	private List<Singer> lists = new ArrayList<Singer>();
	protected DownLoad dl;

	public String localUrl = "/sdcard/music.mp3";
	/**
	 * Sent with the next request; the handler advances it only while it is below pages.
	 */
	private int page = 1;// 当前请求的页码，从第一页开始
	/**
	 * Kept current by onScroll and used by the handler to restore the scroll position after a page
	 * is appended.
	 */
	private int visibleLastIndex = 0;// 最后的可视项索引
	private int visibleItemCount;// 当前窗口可见项总数
	private View loadMoreView;
	private Button loadMoreButton;
	private String title;
	private TextView titTextView;
	private Intent intent;
	/**
	 * Total page count from the response's getPage, compared with page to decide whether the
	 * footer returns.
	 */
	private int pages;

	private ImageView bar;

	private TextView text;

	RotateAnimation animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinerecommand_view);
		init();
		intent = getIntent();
		title = intent.getStringExtra("title");
		titTextView.setText(title);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		adapter = new OnlineSingerAdapter(this, lists);

		listView.setAdapter(adapter);
		listView.setCacheColorHint(Color.TRANSPARENT);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(OnlineAllPlayerHYMANActivity.this,OnlineArtistDetailActivity.class);
				// Each extra is read from the adapter's own list by click position; the singer id
				// is sent as a String.
				intent.putExtra("artistName", adapter.getSlist().get(position).getSingerName());
				intent.putExtra("imageUrl", adapter.getSlist().get(position).getSingerImage());

				intent.putExtra("artImgUrl", adapter.getSlist().get(position).getSingerHead());
				intent.putExtra("singerId", adapter.getSlist().get(position).getSingerId()+ "");
				intent.putExtra("singerOrigin", adapter.getSlist().get(position).getSingerOrigin());	

				startActivity(intent);

			}
		});
		bar.setVisibility(View.VISIBLE);
		loadData();
	}

	public void init() {
		// 定义组件
		listView = (ListView) findViewById(R.id.online_recommand_listView);
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		titTextView = (TextView) findViewById(R.id.classify_titleTextView);

		letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		overhandler = new Handler();
		overlayThread = new OverlayThread();

		initOverlay();
	}

	/**
	 * Takes a View so it can act as a click handler; it fetches the page currently held in page.
	 */
	public void loadMore(View view) {
		loadData();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1;
		// Counting the footer row, lastIndex equals visibleLastIndex when the footer is the last
		// visible row; this only logs, and loading is started by loadMore instead.
		int lastIndex = itemsLastIndex + 1;// 加上底部的loadMoreButton
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");

		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible row 3 with 5 rows visible gives visibleLastIndex 7.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Message codes: 10 before each request, 4 when a page is parsed, 5 when the response code is
	 * not 200, and 7 when no usable result came back. Code 5 is sent from doInBackground, but
	 * Handler delivers it on the thread that created it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");

				if (lists != null && lists.size() > 0) {
					adapter.addList(lists);
					Log.i("plist", "adpterlistsize" + adapter.getCount());
					// With the numbers above, 7 - 5 + 1 = 3, so the first row seen before the
					// append stays on top.
					listView.setSelection(visibleLastIndex - visibleItemCount
							+ 1);
					// Example: with pages 3 and page 1, the footer is re-added and page becomes 2.
					// Once page reaches 3, the footer is removed. Message 10 removed the footer
					// before the request, so re-adding it does not duplicate it.
					if (page < pages && page >= 1) {
						listView.addFooterView(loadMoreView);
						page++;
						loadMoreButton.setText("loading...");
						loadMoreButton.setText("点击获取更多歌曲");
					} else {
						listView.removeFooterView(loadMoreView);
					}

				}

			} else if (msg.what == 5) {// 连接不到主机
				bar.setVisibility(View.GONE);
				text.setText("连接不到主机，请查看.....");
			} else if (msg.what == 7) {
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");
			} else if (msg.what == 10) {
				// The footer stays off while a request is in flight, so it cannot start a second
				// load until message 4 brings it back.
				listView.removeFooterView(loadMoreView);
			}
		}

	};

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		public void onTouchingLetterChanged(String s) {
			System.out.println(s);
			// Letters with no entry in the adapter's alpha indexer are ignored.
			if (adapter.getAlphaIndexer().get(s) != null) {
				System.out.println("not null");
				int position = adapter.getAlphaIndexer().get(s);
				listView.setSelection(position);
				overlay.setText(adapter.getSections()[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one restarts the 1.5 s timer,
				// so the overlay stays up while the finger keeps moving.
				overhandler.removeCallbacks(overlayThread);
				overhandler.postDelayed(overlayThread, 1500);
			}

		}
	}

	/**
	 * Posted on overhandler, so it runs on the main thread.
	 */
	private class OverlayThread implements Runnable {

		public void run() {

			overlay.setVisibility(View.GONE);
		}
	}

	private void loadData() {
		new AsyncTaskLoad(this).execute();
	}

	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		private Context context;

		public AsyncTaskLoad(Context mContext) {
			this.context = mContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Makes the handler take the footer off before the request starts.
			handler.sendEmptyMessage(10);
		}

		@Override
		protected void onPostExecute(Object result) {
			ActionValue av = null;
			// A null result leads to message 7. A non-null result whose getResult is null sends
			// nothing, so the spinner keeps turning.
			if (result != null) {
				av = (ActionValue) result;
				if (av.getResult() != null) {
					Type token = new TypeToken<List<Singer>>() {
					}.getType();
					pages = av.getPage();
					Log.i("db", "singger" + pages);
					lists = new Gson().fromJson(av.getResult(), token);
					handler.sendEmptyMessage(4);
				}
			} else {
				handler.sendEmptyMessage(7);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("singerType", title));
			nameValuePairs.add(new BasicNameValuePair("page", page + ""));
			ActionValue av = null;
			av = HTTPtools.invoke("music", "checkType",
					nameValuePairs);

			if (av != null) {

				if (av.getResultCode() == 200) {

					// A 200 response whose body is "404" is treated as no data. A non-200 code
					// sends 5 and also returns null, so onPostExecute then sends 7.
					if ("404".equals(av.getResult())) {
						av = null;
					}

				} else {
					handler.sendEmptyMessage(5);
					av = null;
				}
			}

			return av;

		}
	}

	private RotateAnimation getRotateAnim() {
		// One full turn about the view's centre every 1000 ms, repeated indefinitely at constant
		// speed.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

	private void initOverlay() {
		LayoutInflater inflater = LayoutInflater.from(this);
		overlay = (TextView) inflater.inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay is its own window that cannot take focus or touches, so input passes to the
		// activity; it starts invisible.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除字母浮层窗口
		((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(overlay);
	}

}
