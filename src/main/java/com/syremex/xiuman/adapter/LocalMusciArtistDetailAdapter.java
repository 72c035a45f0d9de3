/*
 * Lists the songs of one artist as numbered titles read from the "xtitle" key of each map. Every
 * call inflates a fresh row; getItem returns null and getItemId returns 0.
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

public class LocalMusciArtistDetailAdapter extends BaseAdapter {
	
	private Context context;
	private List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
	private LayoutInflater myInflater;
	
	public LocalMusciArtistDetailAdapter(Context context,List<Map<String,Object>> list) {
		this.context=context;
		myInflater=LayoutInflater.from(context);
		// Stores the caller's list by reference. It must be non-null, since getCount reads its
		// size.
		data=list;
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
		View view=myInflater.inflate(R.layout.localmusic_artistdetaillistview_items, null);
		TextView numText=(TextView) view.findViewById(R.id.localmusic_artistdetail_numtext);
		TextView MusicNameText=(TextView) view.findViewById(R.id.localmusic_artistdetail_musicNameText);
		if (data!=null&&data.size()>0) {
			// The value must be a CharSequence or the cast throws.
			MusicNameText.setText((CharSequence) data.get(position).get("xtitle"));
			// Position 8 shows 09 and position 9 shows 10.
			if (position<9) {
				numText.setText("0"+(position+1));
			}else {
				numText.setText((position+1)+"");
			}
						
		}
		return view;
	}

}
