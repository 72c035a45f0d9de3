/*
 * Backs a settings list with a list of maps, inflating set_listview_item for each row and writing
 * that map's "name" value into its text view.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.xiuman.view.R;

import java.util.List;
import java.util.Map;

/**
 * 设置页列表的适配器，每行显示 map 中的 "name"。
 */
public class SetListViewAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, so the rows always come from the caller's own list.
	 */
	private List<Map<String, Object>> list;

	private LayoutInflater myInflater;

	public SetListViewAdapter(Context context, List<Map<String, Object>> list) {
		myInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = myInflater.inflate(R.layout.set_listview_item, null);
		TextView text = (TextView) view.findViewById(R.id.set_listView_text);
		// String concatenation turns a missing or null "name" into the text "null" instead of
		// throwing.
		text.setText("" + list.get(position).get("name"));
		return view;
	}
}
