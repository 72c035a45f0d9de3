/*
 * Shows one row per artist with the artist's name and a song count followed by a fixed suffix,
 * read from the "artistName" and "artistNum" map keys. Rows are inflated fresh on each getView
 * call.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalMusicArtistAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
	private LayoutInflater myInflater;
	private Context context;
	
	public LocalMusicArtistAdapter(Context context,List<Map<String, Object>> list) {
		// Kept by reference; getCount reads its size directly.
		data=list;
		myInflater=LayoutInflater.from(context);
		this.context=context;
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
		View view=myInflater.inflate(R.layout.localmusic_artistlistview_items, null);
		TextView nameText=(TextView) view.findViewById(R.id.localmusic_artistname_textview);
		TextView musicNum=(TextView) view.findViewById(R.id.localmusic_artistmusicnum);
		if (data!=null&&data.size()>0) {
			nameText.setText((CharSequence) data.get(position).get("artistName"));
			// The cast applies to the map value before concatenation, so artistNum must be stored
			// as a CharSequence: "12" gives 12 followed by the suffix.
			musicNum.setText((CharSequence) data.get(position).get("artistNum")+"首歌曲");			
		}
		return view;
	}

}
