/*
 * Shows the songs stored in the "playlist" table as a list, lets the user delete one through a
 * confirm dialog on long press, and opens PlayMainActivity on a tap. Rows come from getData, which
 * reads them through the shared DbService. Deletion is asynchronous: the list is reloaded only
 * when the handler receives the delete-success code. A tap also posts a "now playing" notification
 * through the NotificationManager kept in PlayMainActivity's static field.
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

import com.syremex.xiuman.adapter.LocalPlayListAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.service.DbService;
import com.syremex.xiuman.util.CallBackCode;

import java.util.ArrayList;
import java.util.List;

public class LocalPlayListMusicActivity extends Activity {
	private DbService dbService;
	private static SQLiteDatabase mySqliteDatabase = null;
	private ListView listView ;
	private List<Player> dlist ;
	private LocalPlayListAdapter ada;
	private Button localbackbtn;
	View curryView;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may safely update the adapter and show toasts. DbService reports its results here as
	 * CallBackCode values.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CallBackCode.DB_SUCCESS:
				break;
			case CallBackCode.DB_ERROR:
				HintMessage("没有添加的歌曲");
				break;
			case CallBackCode.DB_EXIST:
				break;
			case CallBackCode.DB_DELETE_SUCCESS:
				HintMessage("删除成功");
				dlist = getData();
				// getData returns null when no rows remain: the list is then emptied.
				ada.updateListView(dlist != null ? dlist : new ArrayList<Player>());
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localplaylist_detail_view);
		
		listView = (ListView)findViewById(R.id.local_playlistdetail_listView);
		// dbService must be set before getData, which reads from it. The handler passed here is
		// where DB results are sent.
		dbService = AppManager.appManager.getDb(handler);
		// On an empty table dlist is null, and a DB_ERROR toast is queued to show once onCreate
		// returns.
		dlist = getData();
		ada = new LocalPlayListAdapter(LocalPlayListMusicActivity.this, dlist);	
		listView.setAdapter(ada);
		localbackbtn =(Button)findViewById(R.id.local_playlist_back);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final Dialog dialog = new Dialog(LocalPlayListMusicActivity.this, R.style.dialogmenu); 
				View exitView = LayoutInflater.from(LocalPlayListMusicActivity.this).inflate(
				R.layout.deletemusic_dialog_view, null);
				Button okbtn = (Button)exitView.findViewById(R.id.exit_dialog_quedingbtn);
				Button exitbtn = (Button)exitView.findViewById(R.id.exit_dialog_cancel);
				dialog.setContentView(exitView);
			    dialog.show();
			    okbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletes the row at the position captured when the dialog opened. dlist is
					// not reloaded until message 14 arrives.
					// Hands this screen's handler back to the shared DbService: a screen opened since
					// (PlayMainActivity after a tap) holds it, and message 14 must come back here.
					AppManager.appManager.getDb(handler).deleteById("playlist", dlist.get(position));
					dialog.cancel();
				}
				});
			    exitbtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
			    // Returning true consumes the long press, so the item click listener does not also
			    // fire and open the player.
			    return true;
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Player player = dlist.get(position);
				if (player != null) {
					//点击列表项跳转页面
					Intent intent = new Intent(LocalPlayListMusicActivity.this, PlayMainActivity.class);
					intent.putExtra("Player", player);
					intent.putExtra("position", position);
					//传递数据
					startActivity(intent);
					// The manager goes into PlayMainActivity's static field, which that class
					// shares.
					PlayMainActivity.nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					CharSequence tickerText = player.getTitle();
					CharSequence contentText = tickerText;
					CharSequence contentTitle = "正在播放的歌曲";
					int icon = R.drawable.logo;
					long when = 0;
					// when is 0, and notify below always uses id 1, so each tap replaces the
					// previous notification rather than adding another.
					Notification nc = new Notification(icon, tickerText,when);
					Intent in = new Intent(LocalPlayListMusicActivity.this,MainActivity.class);
					// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0
					// before making this one. Tapping the notification opens MainActivity, not the
					// player.
					PendingIntent contentintent = PendingIntent.getActivity(LocalPlayListMusicActivity.this, 0, in , PendingIntent.FLAG_CANCEL_CURRENT);
					nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);
					PlayMainActivity.nfm.notify(1,nc);
				}
			}
		});
			
		
		localbackbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				LocalPlayListMusicActivity.this.finish();
				
			}
		});
	}
    protected void HintMessage(String msg) {
    	Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}
/* 获得数据库数据*/
	public List<Player> getData() { 
		// Returns every Player in the "playlist" table, or null when it is empty. In that case it
		// also posts DB_ERROR, so a caller on the main thread sees the toast only after it
		// returns.
		List<Player> list = dbService.findAllPlayer("playlist");
		if (!list.isEmpty()) {
			 Log.i("db", "查询数据库数据:"+list.toString());
		}else {
			handler.sendEmptyMessage(CallBackCode.DB_ERROR);
			list=null;
		}
		return list;
	}
}
