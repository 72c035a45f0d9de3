/*
 * Builds one share row per map, using the "image" entry as a drawable resource id for the icon
 * background and the "name" entry as the label. A new row is inflated on every call, and
 * convertView is not reused.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareListViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	private LayoutInflater myInflater;
	private Context context;

	public ShareListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// getItem returns null and every id is 0, so callers tell rows apart only by position.
		return 0;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = myInflater.inflate(R.layout.share_listview_items, null);
		ImageView image = (ImageView) view
				.findViewById(R.id.share_listView_ImageView);
		TextView text = (TextView) view.findViewById(R.id.share_listView_text);
		// 数据
		if (list != null && list.size() > 0) {
			// "image" must map to an Integer resource id. "name" is turned into text with "", so a
			// missing entry reads "null".
			image.setBackgroundResource((Integer) list.get(position).get(
					"image"));
			text.setText("" + list.get(position).get("name"));
		}
		return view;
	}
}
