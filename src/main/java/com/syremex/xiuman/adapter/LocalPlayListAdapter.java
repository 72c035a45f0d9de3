/*
 * Shows a playlist of Player songs as rows with a two-digit index, the song name and its mm:ss
 * length, plus an image button per row. updateListView swaps in new contents and refreshes the
 * view. getItem returns the Player at a position and getItemId returns the position itself.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.view.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class LocalPlayListAdapter extends BaseAdapter {
	private List<Player> dlist=new ArrayList<Player>();
	private Context context;
	private LayoutInflater inflater;
	
	public LocalPlayListAdapter(Context cont,List<Player> dlist) {
		context=cont;
		// The list is kept by reference, so the clear and addAll in updateListView change the
		// caller's list too.
		this.dlist = dlist;
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * A null argument leaves the data unchanged but still triggers a refresh. Otherwise the list
	 * ends up holding exactly the elements of p, in p's order.
	 */
	public void updateListView(List<Player> p){
		if(p!=null){	
			if(dlist.isEmpty()){
				dlist.addAll(p);
			}else{
				dlist.clear();
				dlist.addAll(p);
			}
			
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Returns 0 when no list was given.
		return dlist != null ? dlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=inflater.inflate(R.layout.localplaylist_detaillistview_items, null);
		TextView numText=(TextView) view.findViewById(R.id.localmusic_playlist_numtext);
		TextView nameText=(TextView) view.findViewById(R.id.localmusic_playlist_nameText);
		TextView timeText=(TextView) view.findViewById(R.id.localmusic_playlist_timetext);
		ImageButton btn=(ImageButton) view.findViewById(R.id.localmusic_playlist_imageView);
		if (dlist!=null&&dlist.size()>0) {
			if (position<9) {
				numText.setText("0"+(position+1));
			}else {
				numText.setText((position+1)+"");
			}
			
			nameText.setText(dlist.get(position).getSongName());
			long time=dlist.get(position).getTotalTime();
			Date date=new Date(time);
			// GMT stops the device's zone offset from shifting the millisecond length: 61000 ms
			// shows 01:01.
			SimpleDateFormat dateFormat=new SimpleDateFormat("mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			String musicTime=dateFormat.format(date);
			timeText.setText(musicTime);

		}
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
		
		return view;
	}

}
