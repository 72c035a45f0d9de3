/*
 * Shows one row per album with its name and song count, read from the "albumName" and "num" keys
 * of each map. A new row is inflated for every call and nothing is cached.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalMusicAlbumAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
	private List<Player> dlist=new ArrayList<Player>();
	private LayoutInflater myInflater;
	
	public LocalMusicAlbumAdapter(Context context,List<Map<String, Object>> list) {
		this.context=context;
		// Holds the caller's list by reference. It must not be null, because getCount calls size
		// on it.
		data=list;
		myInflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=myInflater.inflate(R.layout.localmusic_albumlistview_items, null);
		TextView nameText=(TextView) view.findViewById(R.id.localmusic_Album_NameText);
		TextView numText=(TextView) view.findViewById(R.id.localmusic_Album_NumText);
	
		if (data!=null&&data.size()>0) {
			// Both values are cast to CharSequence, so the maps must store them as strings rather
			// than numbers.
			nameText.setText((CharSequence) data.get(position).get("albumName"));
			numText.setText((CharSequence) data.get(position).get("num"));			
		}
		
		return view;
	}

}
