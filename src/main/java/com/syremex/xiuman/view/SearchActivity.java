/*
 * Builds a tab screen with four tabs, each embedding a whole activity through the group's local
 * activity manager: ranking, singers, styles and the local music list. A button opens the song
 * search screen. onCreate must call init before it attaches the click listener, because init looks
 * up the button.
 */
package com.syremex.xiuman.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

public class SearchActivity extends ActivityGroup {
	SearchActivity _this;
	private TabHost tabs;
	private Button searchBtn;
	
	/**
	 * Closes this screen whenever the application's exit flag is set.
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
		setContentView(R.layout.search);
		_this = this;
		init();
		tabs = (TabHost) this.findViewById(R.id.mytabhost);
		// setup with the local activity manager must come before addTab, because each tab's
		// content is an intent that starts an activity.
		tabs.setup(this.getLocalActivityManager());
		
		

		Intent rankIntent = new Intent().setClass(_this,
				SearchRecommandActivity.class);

		TabHost.TabSpec spec = tabs.newTabSpec("paihang").setIndicator(addText("排行")).setContent(rankIntent);

		tabs.addTab(spec);
		
		Intent singerIntent = new Intent(_this,OnlineAllPlayerActivity.class);
		spec = tabs
				.newTabSpec("zuiai").setIndicator(addText("歌手")).setContent(singerIntent);
		tabs.addTab(spec);

		Intent styleIntent = new Intent().setClass(_this,SearchStyleActivity.class);
		spec = tabs.newTabSpec("style").setIndicator(addText("风格")).setContent(styleIntent);

		tabs.addTab(spec);

		Intent myMusicIntent = new Intent().setClass(_this,LocalAllMusicDetailActivity.class);
		spec = tabs.newTabSpec("biaoqian").setIndicator(addText("我的音乐")).setContent(myMusicIntent);
		tabs.addTab(spec);

		tabs.setCurrentTab(0);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchActivity.this,SearchSongActivity.class);
				startActivity(intent);
			}
		});

	}

	public void init(){
		searchBtn = (Button)this.findViewById(R.id.send_message_btn);
	}
	
	/**
	 * 自定义Tab名称
	 */
	public View addText(String msg) {
		// A null label leaves whatever text the layout itself holds.
		View view = LayoutInflater.from(this).inflate(
				R.layout.online_tab_item, null);
		TextView textView = (TextView) view.findViewById(R.id.tab);
		if (msg != null) {
			textView.setText(msg);
		}
		return view;
	}

}
