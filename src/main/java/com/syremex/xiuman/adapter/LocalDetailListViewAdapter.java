/*
 * Binds a list of Player songs to rows that show the name, the mm:ss length and a two-digit index,
 * each with four buttons. Three buttons insert that row's song into the "loves", "playlist" or
 * "caches" table through a DbService, and the fourth opens ShareActivity. Each row view is built
 * once per position and kept in maps, so getView, getItem, setBG, setViewFocus and getMaps all
 * hand out the same cached View objects. setViewFocus stores a row's first button in bt1, which
 * cancelViewFocus then reuses, so setViewFocus must be called first.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.service.DbService;
import com.syremex.xiuman.view.AppManager;
import com.syremex.xiuman.view.R;
import com.syremex.xiuman.view.ShareActivity;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 本地音乐--播放playlist 适配
 *
 **/
public class LocalDetailListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
	private List<Player> dlist=new ArrayList<Player>();
	private LayoutInflater myInflater;
	/**
	 * Row cache keyed by position. Only getView fills it and nothing clears it, so a position
	 * keeps its first-built view even if dlist later changes.
	 */
	private Map<Integer,View> maps=new HashMap<Integer,View>();
	/**
	 * Holds the position last passed to this adapter's setBG.
	 */
	private int oldPos;
	/**
	 * Obtained once from the application manager, passing the caller's handler; every insert
	 * button in every row uses this instance.
	 */
	private DbService dbServce;
	/**
	 * Set only by setViewFocus; the local bt1 inside getView shadows it and never assigns it.
	 */
	private Button bt1;
	
	public LocalDetailListViewAdapter(final Context context, List<Player> list,Handler handler) {
		this.dlist = list;
		this.context = context;
		myInflater = LayoutInflater.from(context);
		dbServce=AppManager.appManager.getDb(handler);
	}
	
	/**
	 * Resets the row recorded by the previous call to a transparent background (Color.alpha(0) is
	 * 0) and records position for the next call; it does not color the new row. Once maps has any
	 * entry, the old position must already have a cached view.
	 */
	public void setBG(int position){
		if (!maps.isEmpty()) {
			View oldView = maps.get(oldPos);
			oldView.setBackgroundColor(Color.alpha(0));
		}
		oldPos = position;
	}
	
	public void setViewFocus(int p){
		
		 // Requires getView to have built row p already, since maps.get(p) is null for a row not
		 // yet shown.
		 bt1=(Button) maps.get(p).findViewById(R.id.main_radio_button0);
		bt1.setFocusable(true);
	}
	
	public void cancelViewFocus(int p){
		 // Ignores p and acts on whichever button setViewFocus stored last.
		 bt1.setFocusable(false);
	}

	@Override
	public int getCount() {
		return dlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the cached row View, not the Player; null for a position not yet displayed.
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		View temp = null;
		// convertView is ignored. A cached view is returned as is without rebinding, so its text
		// reflects dlist as it was when the row was first built.
		if (maps.get(position) != null) {
			temp = maps.get(position);
		} else {
			temp = myInflater.inflate(R.layout.local_detail_listview_item, null);
			TextView nameText = (TextView) temp.findViewById(R.id.local_detail_listView_displayName);
			TextView timeText = (TextView) temp.findViewById(R.id.local_detail_listView_time);
			TextView numText = (TextView) temp.findViewById(R.id.local_detail_listView_num);

			Button bt1 = (Button) temp.findViewById(R.id.main_radio_button0);
			Button bt2 = (Button) temp.findViewById(R.id.main_radio_button1);
			Button bt3 = (Button) temp.findViewById(R.id.main_radio_button2);
			Button bt4 = (Button) temp.findViewById(R.id.main_radio_button3);
			bt4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						Intent intent=new Intent(AppManager.appManager.getApplicationContext(), ShareActivity.class);
						// NEW_TASK is needed because the activity is started from the application
						// object rather than from an Activity context.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppManager.appManager.startActivity(intent);
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured as final when the row is built, so this button always
					// inserts the song at that index of the current dlist.
					dbServce.insert("caches", dlist.get(position));
				}
			});
			bt1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dbServce.insert("loves", dlist.get(position));
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dbServce.insert("playlist", dlist.get(position));
				}
			});
			if (dlist != null && dlist.size() > 0) {
				nameText.setText(dlist.get(position).getSongName());
				Log.i("result", dlist.get(position).getSongName());
				long duration=dlist.get(position).getTotalTime();
				Date date=new Date(duration);
				// Formats a millisecond length as minutes and seconds, and GMT keeps the local
				// zone offset from shifting the value: 225000 ms shows 03:45. Hours are not shown,
				// so 3725000 ms also reads 02:05.
				SimpleDateFormat dateFormat=new SimpleDateFormat("mm:ss");
				dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				String musicTime=dateFormat.format(date);
				timeText.setText(musicTime);
				// Zero-pads to two digits: position 0 shows 01, 8 shows 09, 9 shows 10.
				if (position<9) {
					numText.setText("0"+(position+1));
				}else {
					numText.setText((position+1)+"");
				}
				
		
			}
			maps.put(position, temp);
		}
		return temp;
	}

	public Map<Integer, View> getMaps() {
		// Returns the live cache, so callers see and can change the same map this adapter uses.
		return maps;
	}
	
}
