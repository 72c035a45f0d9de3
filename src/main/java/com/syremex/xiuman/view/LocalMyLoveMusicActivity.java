/*
 * Lists the songs stored in the "loves" table of the shared DbService, for playing or removing.
 * onCreate gets the DbService from AppManager with this screen's handler, reads the rows through
 * getData and gives them to a LocalPlayListAdapter. A tap starts PlayMainActivity with the chosen
 * Player and replaces the now-playing notification. A long press opens a confirm dialog whose OK
 * button deletes that row. The delete outcome arrives later as a handler message, which triggers a
 * fresh read and an adapter update.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.adapter.LocalPlayListAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.service.DbService;
import com.syremex.xiuman.util.CallBackCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音乐  我收藏的歌曲
 */
public class LocalMyLoveMusicActivity extends Activity {
	private static SQLiteDatabase mySqliteDatabase = null;	
	private ListView listView;
	private Button localbackbtn;
	private LocalPlayListAdapter ada ;
	View curryView;
    private List<Player> dlist;
	private DbService dbService;
 
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.localmusic_love_view);
	
	
		localbackbtn = (Button) findViewById(R.id.local_love_back);
		listView = (ListView) findViewById(R.id.localMusic_love_ListView);
		
	  	// handler comes from a field initializer and already exists here. dbService must be
	  	// assigned before getData, which reads it on the next line.
	  	dbService = AppManager.appManager.getDb(handler);
		dlist = getData();
		// When the "loves" table has no rows, dlist is null here, not an empty list.
		ada = new LocalPlayListAdapter(this, dlist);
		listView.setAdapter(ada);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A fresh dialog is made per long press. The final position makes the OK listener
				// delete the pressed entry, as indexed in dlist at that moment.
				final Dialog dialog = new Dialog(LocalMyLoveMusicActivity.this, R.style.dialogmenu);
				View exitView = LayoutInflater.from(LocalMyLoveMusicActivity.this)
				.inflate(R.layout.deletemusic_dialog_view, null);
				Button okbtn = (Button) exitView
						.findViewById(R.id.exit_dialog_quedingbtn);
				Button exitbtn = (Button) exitView.findViewById(R.id.exit_dialog_cancel);
				dialog.setContentView(exitView);
				dialog.show();
				okbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//** 完成删除歌曲   */
						// Hands this screen's handler back to the shared DbService: a screen opened since
						// (PlayMainActivity after a tap) holds it, and message 14 must come back here.
						AppManager.appManager.getDb(handler).deleteById("loves", dlist.get(position));
						dialog.cancel();
					}
				});
				exitbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						
					}
				});
				
				return true;
				
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// This relies on the adapter showing rows in dlist's order, since position indexes
				// dlist directly.
				Player player = dlist.get(position);
				if(player != null){
					// 页面跳转
					Intent intent = new Intent(LocalMyLoveMusicActivity.this, PlayMainActivity.class);
					intent.putExtra("Player", player);
					intent.putExtra("position", position);
					LocalMyLoveMusicActivity.this.startActivity(intent);
					// 创建一个通知
					PlayMainActivity.nfm = (NotificationManager)LocalMyLoveMusicActivity.this.getSystemService(NOTIFICATION_SERVICE);
					// 设置 通知信息
					CharSequence tickerText = player.getTitle();		
					CharSequence contentText = player.getTitle();				
					int icon = R.drawable.logo;
					Notification nc = new Notification(icon, tickerText, 0);
					CharSequence contentTitle = "正在播放的歌曲";
					Intent in = new Intent(LocalMyLoveMusicActivity.this, MainActivity.class);
					// Tapping the notification opens MainActivity rather than the player screen.
					PendingIntent contentintent = PendingIntent.getActivity(LocalMyLoveMusicActivity.this, 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
					nc.setLatestEventInfo(LocalMyLoveMusicActivity.this.getApplicationContext(),contentTitle, contentText, contentintent);  
					// Reusing id 1 makes each tap overwrite the previous now-playing notification.
					PlayMainActivity.nfm.notify(1, nc);
			
				}
			}
		});	
		
		localbackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LocalMyLoveMusicActivity.this.finish();
			}
		});


	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Success and already-exists results change nothing on screen; only an error or a
			// completed delete does.
			if (msg.what == CallBackCode.DB_SUCCESS) {
			
			} else if (msg.what == CallBackCode.DB_ERROR) {
				HintMessage("没有添加的歌曲");
				
			
			
			} else if (msg.what == CallBackCode.DB_EXIST) {
			
			} else if(msg.what == CallBackCode.DB_DELETE_SUCCESS){
				HintMessage("删除成功");
				// When the last row was removed, getData also posts DB_ERROR, so the "no songs
				// added" toast comes right after "deleted".
				dlist = getData();
				// getData returns null when no rows remain: the list is then emptied.
				ada.updateListView(dlist != null ? dlist : new ArrayList<Player>());
			}
		}
	};
	protected void HintMessage(String str){
		Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_LONG).show();
	}
	public List<Player> getData(){
		// isEmpty is called on the result without a check, so findAllPlayer must return a list,
		// possibly empty, never null.
		List<Player> players = dbService.findAllPlayer("loves");
		if (!players.isEmpty())
			Log.i("db", "查询数据库数据:" + players.toString());
		else {
			// The message is queued for the main thread, so during onCreate its toast appears only
			// after onCreate returns.
			handler.sendEmptyMessage(CallBackCode.DB_ERROR);
			players = null;
		}
		
		
		return players;
	}
}
