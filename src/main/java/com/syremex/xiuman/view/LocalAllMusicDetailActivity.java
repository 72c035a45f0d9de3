/*
 * Lists the locally scanned songs when external storage is mounted, and shows an sdcard_view
 * screen otherwise. After running MyResovler.getMusicInfo it shows AppManager's shared player list
 * through LocalDetailListViewAdapter. The adapter reports database results to this activity's
 * handler, which turns them into toasts. Tapping a song highlights it, opens PlayMainActivity with
 * that Player and its index, and posts a now-playing notification.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.syremex.xiuman.adapter.LocalDetailListViewAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.resolver.MyResovler;
import com.syremex.xiuman.util.CallBackCode;

import java.util.ArrayList;
import java.util.List;

public class LocalAllMusicDetailActivity extends Activity {
	private List<Player> dlist=new ArrayList<Player>();

	private ListView listView;
	private Button localbackbtn;
	private LocalDetailListViewAdapter ada;
	View oldView;
	private MyResovler myResovler;// 扫描歌曲类
	boolean isShow = true;
	/**
	 * Passed to the adapter so its database outcomes come back here; DB_ERROR shows no message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			 if (msg.what == CallBackCode.DB_SUCCESS) {
				HintMessage("添加成功");
			}else if(msg.what == CallBackCode.DB_ERROR){
			}else if(msg.what == CallBackCode.DB_EXIST){
				HintMessage("已经存在");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without mounted external storage, only sdcard_view is shown, with no list and no
		// listeners.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			setContentView(R.layout.localmusic_detail);
			listView = (ListView) findViewById(R.id.local_detail_listView);
			localbackbtn = (Button) findViewById(R.id.local_detail_back);
			try{
				myResovler = new MyResovler(LocalAllMusicDetailActivity.this, null);
				myResovler.getMusicInfo();
			}catch(Exception e){
				// A failed scan still falls through to read whatever list AppManager already
				// holds.
				Toast.makeText(getApplicationContext(), "请插入内存卡", 3000).show();
			}
			// The same list object AppManager keeps, so its later changes show here.
			dlist = AppManager.appManager.getPlayers();
			Log.i("client", "Players:"+dlist);
			// The adapter exists only when songs exist; clicks come only from rows, so ada is set
			// whenever onItemClick runs.
			if(dlist!=null&&dlist.size()>0){
				ada = new LocalDetailListViewAdapter(this, dlist,handler);
				listView.setAdapter(ada);
			}
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Returning true consumes the long press so it does not also fire the item
					// click.
					return true;
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
						ada.setBG(position);
						Player p=dlist.get(position);	
						Intent i = new Intent(LocalAllMusicDetailActivity.this,PlayMainActivity.class);
						i.putExtra("Player",p);
						// position is the index in dlist, e.g. tapping the third row sends 2.
						i.putExtra("position",position);
						startActivity(i );
						
						PlayMainActivity.nfm = (NotificationManager) LocalAllMusicDetailActivity.this.getSystemService(NOTIFICATION_SERVICE);
						CharSequence tickerText = p.getTitle();
						long when = 0;
						int icon = R.drawable.logo;
						Notification nc = new Notification(icon, tickerText, when);
						CharSequence contentTitle = "正在播放的歌曲";
						CharSequence contentText = p.getTitle();
						Intent in = new Intent(LocalAllMusicDetailActivity.this,MainActivity.class);
						PendingIntent contentintent = PendingIntent
								.getActivity(LocalAllMusicDetailActivity.this, 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
						nc.setLatestEventInfo(getApplicationContext(), contentTitle,
								contentText, contentintent);
						// Shares id 1 with AssociatedActivity, so the latest song replaces the
						// earlier notification.
						PlayMainActivity.nfm.notify(1, nc);				
				}           
			});
			localbackbtn.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					finish();
				}
			});
		}else{
			setContentView(R.layout.sdcard_view);
			localbackbtn=(Button) findViewById(R.id.local_sdcard_back);
		}
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Applies to every key, not only back: if oldView is set, it is hidden and the key is
		// consumed instead of leaving the screen.
		if (oldView != null) {
			oldView.setVisibility(View.GONE);
			oldView = null;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	protected void HintMessage(String msg) {
		// 显示文字提示的Toast
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
	
}
