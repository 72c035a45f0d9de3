/*
 * Fills a grid of style cells from maps. The "itemImage" entry is a drawable resource id set as
 * the image background, and the "itemText" entry is shown as the label. A new cell is inflated on
 * every call.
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

public class SearchStyleAdapter extends BaseAdapter {

	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	private LayoutInflater mInflater;
	private Context cotext;

	public SearchStyleAdapter(Context context, List<Map<String, Object>> list) {
		this.cotext = context;
		mInflater = LayoutInflater.from(context);
		this.data = list;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.style_gridview_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.style_item_image);
		TextView text = (TextView) view.findViewById(R.id.style_item_text);
		if (data != null && data.size() > 0) {
			// The "itemImage" value must be an Integer resource id, or the cast throws.
			image.setBackgroundResource((Integer) data.get(position).get(
					"itemImage"));
			// Prefixing "" turns any value into text, so a missing "itemText" key shows as "null".
			text.setText("" + data.get(position).get("itemText"));
		}
		return view;
	}
}
