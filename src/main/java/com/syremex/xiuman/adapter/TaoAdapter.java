/*
 * Shows a fixed column of five rows whose text view backgrounds come from the images array. The
 * row count comes from that array, not from the map list given to the constructor, so the rows do
 * not follow that list's size.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.view.TaoActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaoAdapter extends BaseAdapter {

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	/**
	 * Array order is row order: position 0 gets the first drawable, and so on up to position 4.
	 */
	private int[] images = { R.drawable.taoshequbtn, R.drawable.taomanliaobtn,
			R.drawable.taozhutibtn, R.drawable.taodmbtn,
			R.drawable.taoshangchengbtn };

	private LayoutInflater myInflater;
	private Context context;

	public TaoAdapter(TaoActivity context, List<Map<String, Object>> list) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		// Always 5, which lets getView index images by position without a range check.
		return images.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, final ViewGroup parent) {
		// A new row is inflated on each call, and its text view's background is set to the
		// drawable at this position.
		View view = myInflater.inflate(R.layout.tao_listview_item, null);
		TextView nameText = (TextView) view
				.findViewById(R.id.tao_listView_TextView);
		RelativeLayout rl = (RelativeLayout) view
				.findViewById(R.id.tao_relativeLayout);
		// 数据
		nameText.setBackgroundResource(images[position]);
		return view;
	}
}
