/*
 * Lists the songs of one album as numbered titles, taking each row's text from a Player's title
 * and a two-digit index. A new row view is inflated on every getView call, and getItem and
 * getItemId return fixed placeholders (null and 0).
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

public class LocalMusciAlbumDetailAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
	private List<Player> dlist=new ArrayList<Player>();
	private LayoutInflater myInflater;
	
	public LocalMusciAlbumDetailAdapter(Context context,List<Player> list) {
		this.context=context;
		myInflater=LayoutInflater.from(context);
		// Keeps the caller's list by reference, so later changes to it appear once the list view
		// refreshes.
		dlist=list;
	}
	
	@Override
	public int getCount() {
		return dlist.size();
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
		View view=myInflater.inflate(R.layout.localmusic_albumdetail_listview_items, null);
		TextView numText=(TextView) view.findViewById(R.id.localmusic_albumdetail_numtext);
		TextView MusicNameText=(TextView) view.findViewById(R.id.localmusic_albumdetail_musicNameText);
		if (dlist!=null&&dlist.size()>0) {
			MusicNameText.setText(dlist.get(position).getTitle());
			// Pads to two digits: index 0 shows 01, index 9 shows 10.
			if (position<9) {
				numText.setText("0"+(position+1));
			}else {
				numText.setText((position+1)+"");
			}
						
		}
		return view;
	}

}
