/*
 * Hosts two tabs, recommendations and OnlineShowActivity, in a TabHost backed by the
 * ActivityGroup's local activity manager, plus a gallery whose first four items open fixed pages.
 * Two of them load web pages in ADActivity and two open preset collections in
 * OnlineShowDetailActivity. A background thread started in init wakes every 5 s, increments index
 * and posts UPDATE. The handler wraps index to zero at the gallery's item count and selects that
 * item. isRunning ends the loop after onDestroy.
 */
package com.syremex.xiuman.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TabHost;
import android.widget.TextView;

public class OnlineMusicActivity extends ActivityGroup implements Runnable{
	private TabHost tabs;
	public FrameLayout container;
	private final Class<?>[] theCls = { OnlineAllPlayerHYMANActivity.class,
			SearchLoveActivity.class, OnlinePlayerActivity.class,OnlineShowActivity.class };
	/**
	 * Written by the background thread and read or reset on the main thread by the handler.
	 */
	private int index = 0;
	public final int UPDATE = 0;
	private ApplicationBottomView appBottomView;
	private Gallery gallery;
	/**
	 * After onDestroy clears this, the thread ends its current sleep and posts at most one more
	 * UPDATE before leaving the loop.
	 */
	private boolean isRunning = false;

	@Override
	protected void onStart() {
		super.onStart();
		// Finishes at once when the app-wide exit flag is set.
		if (AppManager.appManager.isExit()) {
			this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online);
		init();
		
		gallery.setAdapter(new com.syremex.xiuman.adapter.GalleryImageAdapter(this));
		gallery.setSelection(0);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions beyond 3 do nothing.
				switch (position) {
				case 0:
					String url="http://www.music-portal.example/";
					Intent newIntent=new Intent(OnlineMusicActivity.this,ADActivity.class);
					newIntent.putExtra("url", url);
					OnlineMusicActivity.this.startActivity(newIntent);
					break;
				case 1:
					Intent intent = new Intent(OnlineMusicActivity.this,
							OnlineShowDetailActivity.class);
					intent.putExtra("titleText", "夏日甜蜜恋曲精选");
					intent.putExtra(
							"titleIntro",
							"火辣辣的夏天来了！眯起眼睛仰望那艳阳高照，炎热的天气，让人心跳加快，体内的躁动已经快要抑制不住，渴望奔向一场心动的爱情。牵起彼此的手，大声喊出“我要我们在一起”，在这个夏，谈一场酣畅淋漓的恋爱吧！");
					intent.putExtra("id", 21);
					intent.putExtra("titleImage", R.drawable.taoge_4);
					OnlineMusicActivity.this.startActivity(intent);
					break;
				case 2:
					Intent intent2 = new Intent(OnlineMusicActivity.this,
							OnlineShowDetailActivity.class);
					intent2.putExtra("titleText", "屌丝之歌");
					intent2.putExtra(
							"titleIntro",
							"大帝召唤，众屌丝报到！越来越多的青年投奔组织，队伍日渐壮大。爱情，呵呵，女神都围着高富帅转，想什么呢你……事业走了，爱情飞了，屌丝还有什么？音乐，还有音乐，依然眷顾着广大屌丝。献给屌丝的歌，听了你就会懂！");
					intent2.putExtra("id", 22);
					intent2.putExtra("titleImage", R.drawable.taoge_3);
					OnlineMusicActivity.this.startActivity(intent2);
					break;
				case 3:
					String url2="http://client-download.example/download.aspx";
					Intent newIntent2=new Intent(OnlineMusicActivity.this,ADActivity.class);
					newIntent2.putExtra("url", url2);
					OnlineMusicActivity.this.startActivity(newIntent2);
					break;
				}
			}
		});
		
		
		tabs = (TabHost) findViewById(R.id.mytabhost);
		// Setup with the local activity manager is needed before adding tabs whose content is an
		// Intent.
		tabs.setup(getLocalActivityManager());
		Intent intent = new Intent().setClass(this,OnlineNewRecommendActivity.class);
		TabHost.TabSpec spec = tabs.newTabSpec("recommand")
				.setIndicator(addText("推荐")).setContent(intent);
		tabs.addTab(spec);
		 intent = new Intent().setClass(this, OnlineShowActivity.class);
		TabHost.TabSpec spec2 = tabs.newTabSpec("show")
				.setIndicator(addText("淘歌")).setContent(intent);
		tabs.addTab(spec2);
		this.tabs.setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 结束自动滚动的线程
		isRunning = false;
	}

	public void init() {
		isRunning = true;
		// The first UPDATE arrives only after 5 s, and by then gallery, assigned just below on the
		// main thread, is set.
		new Thread(this).start();
		gallery=(Gallery)findViewById(R.id.online_gallery);
		gallery.setVisibility(View.GONE);
	}

	public View addText(String text) {
		LayoutInflater lif = LayoutInflater.from(this);
		View view = lif.inflate(R.layout.online_tab_item2, null);
		TextView lable = (TextView) view.findViewById(R.id.tab);
		// A null text leaves the label from the layout unchanged.
		if (text != null) {
			lable.setText(text);
		}
		return view;
	}
	@Override
	public void run() {
		while (isRunning) {
			// The increment comes before the sleep, so the selected items run 1, 2, 3 and so on.
			index++;
			try {
				Thread.sleep(5000);

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(UPDATE);
		}
		
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == UPDATE) {

				// Example: with 4 items, index reaches 4, is reset to 0 and the first item is
				// selected.
				if (index >= gallery.getCount()) {
					index = 0;
				}
				gallery.setSelection(index);

			}
		}

	};
}
