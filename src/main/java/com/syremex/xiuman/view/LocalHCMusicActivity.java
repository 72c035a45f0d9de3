/*
 * Lists the songs stored in the "caches" table of the shared DbService and lets the user play or
 * delete them. onCreate gets the DbService from AppManager with this screen's handler, loads the
 * rows through getData and hands them to a LocalPlayListAdapter. A tap opens PlayMainActivity with
 * the chosen Player and posts a now-playing notification. A long press asks for confirmation and
 * then deletes the row. The delete result comes back as a message to the handler, which reloads
 * the rows and refreshes the adapter, so the list changes only once that message arrives.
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
 * 本地音乐  最近所收听
 */
public class LocalHCMusicActivity extends Activity {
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
		setContentView(R.layout.localmusic_nearlist_view);
	
	
		localbackbtn = (Button) findViewById(R.id.local_near_back);
		listView = (ListView) findViewById(R.id.localMusic_near_ListView);
		
		// handler is set by a field initializer, so it already exists when onCreate runs.
		// dbService must be set here, before getData, which reads it.
		dbService = AppManager.appManager.getDb(handler);
		dlist = getData();
		// dlist can be null here when the table is empty, because getData then returns null rather
		// than an empty list.
		ada = new LocalPlayListAdapter(this, dlist);
		listView.setAdapter(ada);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A new dialog is built for each long press. position is final so the confirm
				// listener deletes the row that was pressed, as indexed in dlist at that moment.
				final Dialog dialog = new Dialog(LocalHCMusicActivity.this, R.style.dialogmenu);
				View exitView = LayoutInflater.from(LocalHCMusicActivity.this)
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
						AppManager.appManager.getDb(handler).deleteById("caches", dlist.get(position));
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
				// position indexes dlist directly, so the adapter's rows must stay in the same
				// order as dlist.
				Player player = dlist.get(position);
				if(player != null){
					// 页面跳转
					Intent intent = new Intent(LocalHCMusicActivity.this, PlayMainActivity.class);
					intent.putExtra("Player", player);
					intent.putExtra("position", position);
					LocalHCMusicActivity.this.startActivity(intent);
					// 创建一个通知
					PlayMainActivity.nfm = (NotificationManager)LocalHCMusicActivity.this.getSystemService(NOTIFICATION_SERVICE);
					// 设置 通知信息
					CharSequence tickerText = player.getTitle();		
					CharSequence contentText = player.getTitle();				
					int icon = R.drawable.logo;
					Notification nc = new Notification(icon, tickerText, 0);
					CharSequence contentTitle = "正在播放的歌曲";
					Intent in = new Intent(LocalHCMusicActivity.this, MainActivity.class);
					// Tapping the notification opens MainActivity, not the player screen.
					PendingIntent contentintent = PendingIntent.getActivity(LocalHCMusicActivity.this, 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
					nc.setLatestEventInfo(LocalHCMusicActivity.this.getApplicationContext(),contentTitle, contentText, contentintent);  
					// The id is fixed at 1, so each tap replaces the previous now-playing
					// notification instead of adding another.
					PlayMainActivity.nfm.notify(1, nc);
			
				}
			}
		});	
		
		localbackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				LocalHCMusicActivity.this.finish();
			}
		});


	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// DB_SUCCESS and DB_EXIST need no action here; only an error or a finished delete
			// changes what the user sees.
			if (msg.what == CallBackCode.DB_SUCCESS) {
			
			} else if (msg.what == CallBackCode.DB_ERROR) {
				HintMessage("没有添加的歌曲");
				
			
			
			} else if (msg.what == CallBackCode.DB_EXIST) {
			
			} else if(msg.what == CallBackCode.DB_DELETE_SUCCESS){
				HintMessage("删除成功");
				// If the delete removed the last row, getData also posts DB_ERROR, so a "no songs
				// added" toast follows the delete toast.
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
		// findAllPlayer must not return null, because isEmpty is called on its result without a
		// check.
		List<Player> players = dbService.findAllPlayer("caches");
		if (!players.isEmpty())
			Log.i("db", "查询数据库数据:" + players.toString());
		else {
			// The message is queued on the main thread's looper. During onCreate, this toast
			// therefore appears only after onCreate returns.
			handler.sendEmptyMessage(CallBackCode.DB_ERROR);
			players = null;
		}
		
		
		return players;
	}
}
