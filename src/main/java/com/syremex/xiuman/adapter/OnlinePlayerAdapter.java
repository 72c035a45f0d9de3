/*
 * Shows online songs as rows of song title and singer, read from the "song" and "singer" keys of
 * each map through toString. Each call inflates a new row; getItem gives null and getItemId gives
 * 0.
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

public class OnlinePlayerAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater;
	
	private int[] imagewords=new int[]{R.drawable.taoshequbtn,R.drawable.taomanliaobtn,R.drawable.taozhutibtn,
			R.drawable.taodmbtn,R.drawable.taoshangchengbtn};
	
	public OnlinePlayerAdapter(Context context,List<Map<String, Object>> list) {
		this.context=context;
		// Held by reference. It must be non-null, since getCount calls size on it.
		this.data=list;
		inflater=LayoutInflater.from(context);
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
		View view=inflater.inflate(R.layout.onlineplayer_listview_items, null);
		TextView musicName=(TextView) view.findViewById(R.id.online_player_TextView);
		TextView artistText=(TextView) view.findViewById(R.id.online_player_NameTextView);
		if(data!=null&&data.size()>0){
			// toString accepts any stored type, but both keys must be present in every map,
			// because a missing value is null and throws here.
			musicName.setText(data.get(position).get("song").toString());
			artistText.setText(data.get(position).get("singer").toString());
		}
		return view;
	}

}
