/*
 * Runs the local-music hub: a Gallery banner that advances on its own, plus four buttons that open
 * the sub-screens. init starts a background thread running run, which bumps index every five
 * seconds and posts UPDATE to handler. handler runs on the main thread, wraps index and selects
 * that gallery item. The static isRunning flag keeps the loop going: init and onStart set it,
 * while onPause, onDestroy and every handled banner tap clear it, so the thread ends after its
 * current sleep. index is shared by both threads and guarded by a lock on the activity.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.adapter.LocalDetailListViewAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.resolver.MyResovler;
import com.syremex.xiuman.service.DbService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 本地音乐列表 加广告轮播
 *
 */
public class LocalMusicActivity extends Activity implements View.OnClickListener,Runnable {
	private static SQLiteDatabase mySqliteDatabase = null;

	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private List<Player> dlist = new ArrayList<Player>();
	private ListView listView;
	private ListView listViewArtist;
	private Gallery gallery;
	private Button localbackbtn;
	private LocalDetailListViewAdapter ada ;
	private ImageButton albumbtn ;
	private ImageButton artistbtn ;
	private ImageButton playlistbtn ;
	private ImageButton playAllbtn ;
	private TextView artistDetailText;
	private DbService dbService;
	private MyResovler mResolver;
	View curryView;
 
	/**
	 * The flag is static, so one flag serves every instance of this screen and any rotation thread
	 * those instances started.
	 */
	public static boolean isRunning = false;
	
	private int index = 0;
	/**
	 * allImages is the gallery's item count, which handler wraps index against.
	 */
	private int allImages = 0;
	/**
	 * UPDATE is the only message code that handler acts on.
	 */
	private final int UPDATE = 1;
	MyResovler myResovler ;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.localmusic);
		init();
		myResovler = new MyResovler(this,null);
		gallery.setAdapter(new com.syremex.xiuman.adapter.GalleryImageAdapter(this));
		// This is set before onCreate returns, so it is ready before handler can process any
		// UPDATE on this same main thread.
		allImages  = gallery.getCount();
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 3 open ADActivity with a web address. Positions 1 and 2 open
				// OnlineShowDetailActivity with a fixed title, intro, numeric id and image. Any
				// other position does nothing. Each handled case clears isRunning, which ends the
				// rotation loop.
				switch(position){
				case 0:
					String url = "http://www.provider.example/";
					Intent newIntent = new Intent(LocalMusicActivity.this,ADActivity.class);
					newIntent.putExtra("url", url);
					startActivity(newIntent);
					isRunning = false;
					break;
				case 1:
					Intent intent = new Intent(LocalMusicActivity.this,OnlineShowDetailActivity.class);
					intent.putExtra("titleText", "夏日甜蜜恋曲精选");
					intent.putExtra("titleIntro", "火辣辣的夏天来了！眯起眼睛仰望那艳阳高照，炎热的天气，让人心跳加快，体内的躁动已经快要抑制不住，渴望奔向一场心动的爱情。牵起彼此的手，大声喊出“我要我们在一起”，在这个夏，谈一场酣畅淋漓的恋爱吧！");
					intent.putExtra("id", 21);
					intent.putExtra("titleImage", R.drawable.taoge_4);
					startActivity(intent);
					isRunning = false;
					break;
				case 2:
					Intent intent2 = new Intent(LocalMusicActivity.this,OnlineShowDetailActivity.class);
					intent2.putExtra("titleText", "屌丝之歌");
					intent2.putExtra("titleIntro", "大帝召唤，众屌丝报到！越来越多的青年投奔组织，队伍日渐壮大。爱情，呵呵，女神都围着高富帅转，想什么呢你……事业走了，爱情飞了，屌丝还有什么？音乐，还有音乐，依然眷顾着广大屌丝。献给屌丝的歌，听了你就会懂！");
					intent2.putExtra("id", 22);
					intent2.putExtra("titleImage", R.drawable.taoge_3);
					startActivity(intent2);
					isRunning = false;
					break;
				case 3:
					String url2 = "http://provider.example/DownloadClient.aspx";
					Intent newIntent2 = new Intent(LocalMusicActivity.this,ADActivity.class);
					newIntent2.putExtra("url", url2);
					startActivity(newIntent2);
					isRunning = false;
					break;
				}
			}
		});
		
		playAllbtn.setOnClickListener(this);
		artistbtn.setOnClickListener(this);
		playlistbtn.setOnClickListener(this);
		albumbtn.setOnClickListener(this);


	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart only sets the flag and starts no thread. Rotation resumes only if the earlier
		// thread is still inside its loop when it next checks the flag.
		isRunning = true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isRunning = false;
	}
	public void init(){
		// The flag must be true before the thread starts, or run would see it false and return at
		// once.
		isRunning = true;
		// The thread starts before the gallery is looked up. This works because its first UPDATE
		// comes five seconds later and is handled on the main thread after onCreate has finished.
		new Thread(this).start();
		gallery = (Gallery) findViewById(R.id.gallery);
		playlistbtn = (ImageButton) findViewById(R.id.imageBtn_playList);
		playAllbtn = (ImageButton) findViewById(R.id.imageBtn_allmusic);
		artistbtn = (ImageButton) findViewById(R.id.imageBtn_artist);
		albumbtn = (ImageButton) findViewById(R.id.imageBtn_album);
		
	}

	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == UPDATE){
				// Wraps index back to the first image after the last, also when the thread has
				// advanced it more than once since the last message.
				synchronized (LocalMusicActivity.this) {
					// With four images, index becomes 1, 2 and 3 at 5, 10 and 15 seconds. At 20
					// seconds it reaches 4 and is reset here, so the gallery returns to item 0.
					if(index >= allImages){
						index = 0;
					}
					gallery.setSelection(index);
				}
			}
		}
	};

	 
	public void onClick(View v) {
		if (v.getId() == R.id.imageBtn_allmusic) {
			// The all-music screen opens only when external storage is mounted; otherwise only a
			// toast appears.
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
				Toast.makeText( getApplicationContext(),"请插入存储卡",3000).show();
		    } else {
				Intent intent = new Intent(LocalMusicActivity.this, LocalAllMusicDetailActivity.class);
				startActivity(intent);
		    }
			
		}else if (v.getId() == R.id.imageBtn_artist){
			// The artist button opens LocalMyLoveMusicActivity, which lists the "loves" table. The
			// album button opens LocalHCMusicActivity, which lists the "caches" table.
			Intent intent = new Intent(LocalMusicActivity.this, LocalMyLoveMusicActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.imageBtn_playList){
			Intent intent = new Intent(LocalMusicActivity.this, LocalPlayListMusicActivity.class);
			startActivity(intent);
		}else if (v.getId() == R.id.imageBtn_album){
			Intent intent = new Intent(LocalMusicActivity.this,LocalHCMusicActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void run() {
		// The flag is read once per pass. If it is cleared during the sleep, one more UPDATE is
		// still sent before the loop exits.
		while(isRunning){
			synchronized (this) {
				// index is incremented before the sleep, so the banner first moves to item 1 after
				// five seconds.
				index++;
			}
			try {
				// An interrupt only cuts the pause short; the loop still sends the message and
				// carries on.
				Thread.sleep(5*1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			msg.what = UPDATE;
			handler.sendMessage(msg);
		}
		
	}
}
