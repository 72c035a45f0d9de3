/*
 * Shows a fixed menu list built from maps of strings, inflating a fresh row for each position and
 * never reusing convertView. Each row takes its label from the "name" key. Rows 1, 2 and 3 also
 * show a count taken from a different key each, and row 1 is drawn in black.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Replaced by the constructor argument. Values are cast to CharSequence, so they must be
	 * strings or other CharSequence values.
	 */
	private List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	private LayoutInflater myInflater;
	
	public LocalListViewAdapter(Context context, List<Map<String, Object>> data){
		this.context = context;
		myInflater = LayoutInflater.from(context);
		list=data;
	}
	
	@Override
	public int getCount(){
		return list.size();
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
		View view=myInflater.inflate(R.layout.local_listview_item, null);
		TextView textView=(TextView) view.findViewById(R.id.local_listview_textView);
		TextView numtextView=(TextView) view.findViewById(R.id.local_listview_numtextview);
		RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.local_listView_relativeLayout);
		
		// Position picks the count key: 1 uses count, 2 uses albumnum and 3 uses artsitnum, while
		// 0 and any later row show no count.
		if (position==1) {
			// Each row is newly inflated, so the black color never carries over to other rows.
			textView.setTextColor(Color.parseColor("black"));
			numtextView.setTextColor(Color.parseColor("black"));
			textView.setText((CharSequence) list.get(position).get("name"));
			numtextView.setText((CharSequence) list.get(position).get("count"));
		}else if (position==3) {
			textView.setText((CharSequence) list.get(position).get("name"));
			numtextView.setText((CharSequence) list.get(position).get("artsitnum"));
		}else if (position==2) {
			textView.setText((CharSequence) list.get(position).get("name"));
			numtextView.setText((CharSequence) list.get(position).get("albumnum"));
		}else if (position==0) {
			textView.setText((CharSequence) list.get(position).get("name"));
			numtextView.setText(null);
		}else {
			textView.setText((CharSequence) list.get(position).get("name"));
			numtextView.setText(null);
		}
		return view;
	}
	

}
