/*
 * Lists the songs the server finds for the mark name passed in the "markName" extra, and starts
 * playback of a tapped song. onCreate wires the views and spinner through init, builds the adapter
 * on the shared list, then loadData sends a search/findByParameter request whose answer comes back
 * through callBack. callBack stores the songs in list and signals handler, which refreshes the
 * adapter and fetches the first singer's picture on a worker thread through getImage, caching it
 * on external storage. A "404" answer produces a toast instead. Tapping a row stops the current
 * player, opens PlayMainActivity with a Player built from that row and posts a now-playing
 * notification.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.xiuman.adapter.SearchClassifyAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.Song;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.service.AsynRequestService;
import com.syremex.xiuman.service.RequestCallBack;
import com.syremex.xiuman.util.DownLoad;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class SearchMarkDetailActivity extends Activity {

	private SearchClassifyAdapter adapter;
	private TextView title,imgtext;
	protected DownLoad dl;
	private String artImgUrl;
	private Intent intent;
	private List<SongDetail> list=new ArrayList<SongDetail>();
	private ListView listView;
	private Button backbtn,searchbtn,playbtn;
	private ImageView bar;
	private String markName;
	private TextView text;
	private RotateAnimation animation;
	public String localUrl="/sdcard/music.mp3";
	private Button menubtn;
	private Player player;
	private View oldView;
	
	private ImageView singerImg;
	
	private LinearLayout mLinearLayout;
	
	/**
	 * 处理异步操作
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Message 1 means callBack has stored the songs in list. The first entry's singer head,
			// when there is one, becomes the banner image.
			if (msg.what == 1) {
				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");
				adapter.updaterList(list);
				imgtext.setText("");
				if(!list.isEmpty()){
					artImgUrl=list.get(0).getSinger().getSingerHead();
					System.out.println(artImgUrl+"                !!!!!!!!!!!!");
					// getImage reads the network, so it runs off the main thread and the image is set
					// back on it.
					new Thread(){
						public void run(){
							try{
								final Uri uri=Uri.parse(getImage());
								handler.post(new Runnable(){
									public void run(){
										singerImg.setImageURI(uri);
									}});
							}catch(Exception e){
								
							}
						}}.start();
				}
			}else if(msg.what==2){
				new Toast(getApplicationContext());
				Toast.makeText(
						getApplicationContext(), "对不起，暂时没有此首歌曲,我们会尽可能完善歌曲库",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Only onResults acts. The string "404" maps to message 2. Anything else is cast to a song
	 * list, stored in list and announced with message 1, so the views are changed only inside
	 * handler on the main thread. A null result sends nothing and leaves the spinner running.
	 */
	RequestCallBack callBack=new RequestCallBack() {
		@Override
		public void onStart() {
			
		}
		
		@Override
		public void onResults(Object result) {
			if (result != null) {
				if(result.equals("404")){
					handler.sendEmptyMessage(2);
				}else{
					list = (List<SongDetail>) result;
					if (list != null) {
						handler.sendEmptyMessage(1);
					}
				}	
			}
		}
		
		@Override
		public void onError(int errorCode) {
			
		}
		
		@Override
		public void onEnd() {
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_classify_view);
		init();
		// The name is put here by SearchMarkActivity's grid. loadData reads markName, so it must
		// be set before that call.
		intent=getIntent();
		markName=intent.getStringExtra("markName");
		title.setText(markName);
		// The adapter gets the current list object. callBack later replaces the list field with a
		// new object, which is why message 1 passes it through updaterList.
		adapter=new SearchClassifyAdapter(this, list, handler);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Returning true marks the long press as handled, so no click follows it.
				return true;
			}});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Stops whatever the shared player is playing before the new song is handed to
				// PlayMainActivity.
				AppManager.appManager.getPlayerAction().stop();
			
				player=new Player();
				// The Player is filled from the tapped row's song and singer, taken from the
				// adapter's list, which is what is shown.
				Song song=adapter.getList().get(position).getSong();
				player.setSongUri(song.getSongPath());
				player.setSingerName(adapter.getList().get(position).getSinger().getSingerName());
				player.setId(song.getSongId().toString());
				player.setImageUrl(adapter.getList().get(position).getSinger().getSingerImage());
				player.setTitle(song.getSongName());
				player.setSongName(song.getSongName());
				player.setSingerOrigin(adapter.getList().get(position).getSinger().getSingerOrigin());
				Intent intent=new Intent(SearchMarkDetailActivity.this,PlayMainActivity.class);
				intent.putExtra("Player", player);
				intent.putExtra("position", position);
				startActivity(intent);
				// The manager is stored in PlayMainActivity's static field before the notification
				// is posted through it.
				PlayMainActivity.nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if(player!=null){
					CharSequence tickerText = player.getTitle();
					int icon = R.drawable.logo;
					// Time 0 and the song title as ticker. Posting under id 1 replaces an earlier
					// notification with that id, so only one now-playing entry is shown; tapping
					// it opens MainActivity.
					Notification notification = new Notification(icon, tickerText, 0);
					CharSequence contentTitle = "正在播放的歌曲";
					CharSequence contentText = tickerText; //subtitle
					Intent mainIntent = new Intent(SearchMarkDetailActivity.this, MainActivity.class);
					PendingIntent contentintent = PendingIntent.getActivity(SearchMarkDetailActivity.this, 0, mainIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
					notification.setLatestEventInfo(getApplicationContext(),
					contentTitle, contentText, contentintent);
					PlayMainActivity.nfm.notify(1, notification);
				}
			}});
		backbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				
			}});
		
		bar.setVisibility(View.VISIBLE);
		loadData();
	}
	
	public void init(){
		
		
		backbtn=(Button)findViewById(R.id.classify_back);
		listView=(ListView)findViewById(R.id.classify_listView);
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		title = (TextView) findViewById(R.id.classify_titleTextView);
		imgtext = (TextView) findViewById(R.id.imageText);
		mLinearLayout=(LinearLayout)findViewById(R.id.classify_linearlayout_top);
		singerImg=(ImageView)findViewById(R.id.imageTitle);
		singerImg.setImageDrawable(getResources().getDrawable(R.drawable.defaultimage));
		playbtn=(Button)findViewById(R.id.mainvoice);
		
		playbtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchMarkDetailActivity.this,PlayMainActivity.class);
				// Opens the player screen only when a current player exists, sending isState and
				// no Player extra.
				if (AppManager.appManager.getCurrentplayer() != null) {
					intent.putExtra("isState", true);
					startActivity(intent);
				}
			}});
		
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
	}
	/**
	 * The answer arrives in callBack. With no mark name, no request is sent and the spinner keeps
	 * turning.
	 */
	private void loadData(){
		AsynRequestService<SongDetail> service=new AsynRequestService<SongDetail>(callBack);
		if(markName!=null){
			service.setParams("search", "findByParameter", "parameter",markName);
			service.execute();
		}
	}
	
	private RotateAnimation getRotateAnim() {

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);

		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
	
	
	/**
	 * 获取头像--返回路径
	 * */
	private String getImage() {
		InputStream is;
		String sdCardState = Environment.getExternalStorageState();
		// Returns null without touching the network when external storage is not mounted or there
		// is no URL.
		if (sdCardState.equals(Environment.MEDIA_MOUNTED)&&artImgUrl!=null) {// 检测sd是否可用
			FileOutputStream os = null;
			File outputfile = null;
			try {
				// Backslashes become slashes; this also rewrites the artImgUrl field itself.
				artImgUrl = artImgUrl.replaceAll("\\\\", "/");
				File sdCardDir = Environment.getExternalStorageDirectory();// 获取跟目录
				File folder = new File(sdCardDir.getAbsolutePath() + "/xiuman"
						+ "/images");
				if (!folder.exists() && !folder.isDirectory()) {
					folder.mkdirs();
				}
				URL url = new URL(artImgUrl);
				StringBuffer sb = new StringBuffer(artImgUrl);
				String fileRealName = sb.substring(sb.lastIndexOf("/"), sb.length());
				outputfile = new File(folder.getAbsoluteFile() + fileRealName);
				// A file already present is returned without downloading.
				if (outputfile.exists()) {
					return outputfile.getAbsolutePath();
				} else {
					System.out.println("into 4");
					os = new FileOutputStream(outputfile);
					is = url.openStream();
					// Copies the stream in chunks of up to 1024 bytes until read returns -1.
					byte[] b = new byte[1024];
					while (true) {
						int read = is.read(b);
						if (read == -1)
							break;
						byte[] temp = new byte[read];
						System.arraycopy(b, 0, temp, 0, read);
						os.write(temp);
					}
					is.close();
					os.close();
					
					return outputfile.getAbsolutePath();
				}
			} catch (Exception e) {
				// A failed download removes the partial file, so it is not served from the cache
				// next time. null is then returned.
				if (outputfile.exists()) {
					outputfile.delete();
				}
				System.out.println(e.toString());
			}		}		
		return null;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While oldView is set, any key press hides it and is consumed instead of reaching the
		// default handling.
		if (oldView != null) {
			oldView.setVisibility(View.GONE);
			oldView = null;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
