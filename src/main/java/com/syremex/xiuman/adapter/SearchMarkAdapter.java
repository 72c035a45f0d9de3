/*
 * Shows each SongDetail's mark name as a grid cell whose text colour and size are drawn at random
 * from five fixed styles every time the cell is built. When the constructor gets a list, that same
 * list backs the adapter, so addList appends to it and then asks the grid to refresh.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchMarkAdapter extends BaseAdapter {

	/**
	 * Kept only when the constructor receives null; otherwise the caller's list replaces it.
	 */
	private List<SongDetail> data = new ArrayList<SongDetail>();

	private LayoutInflater mInflater;
	private Context cotext;
	private static Random random = new Random();

	public SearchMarkAdapter(Context context, List<SongDetail> list) {
		this.cotext = context;
		mInflater = LayoutInflater.from(context);
		if (list != null) {
			data = list;
		}
	}

	public int getCount() {
		return data != null ? data.size() : 0;
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new cell is inflated on each call and convertView is ignored, so a cell can change
		// style whenever the grid redraws it.
		View view = mInflater.inflate(R.layout.mark_gridview_items, null);
		TextView text = (TextView) view.findViewById(R.id.mark_item_text);
		if (data != null && data.size() > 0) {
			text.setText(data.get(position).getMark().getMarkName());

			// Fills the five slots with a shuffled order of 0..4. A draw that hits a slot already
			// holding a non-zero value is retried by stepping i back.
			int[] array = new int[5];
			int index;
			for (int i = 0; i < 5; i++) {
				index = random.nextInt(5);
				if (array[index] != 0) {
					--i;
					continue;
				} else
					array[index] = i;
			}
			// Each pass overwrites the one before it, so only the value left in the last slot
			// decides the style. For example, a final 3 gives purple text at size 16.
			for (int j = 0; j < 5; j++) {
				if (array[j] == 0) {
					text.setTextColor(Color.rgb(255, 187, 51));
					text.setTextSize(14);
				} else if (array[j] == 1) {
					text.setTextColor(Color.rgb(255, 68, 68));
					text.setTextSize(15);
				} else if (array[j] == 2) {
					text.setTextColor(Color.rgb(153, 204, 0));
					text.setTextSize(17);
				} else if (array[j] == 3) {
					text.setTextColor(Color.rgb(170, 102, 204));
					text.setTextSize(16);
				} else if (array[j] == 4) {
					text.setTextColor(Color.rgb(51, 181, 229));
					text.setTextSize(14);
				}
			}
			return view;
		} else
			return view;

	}

	public void addList(List<SongDetail> list) {
		if (list != null) {
			this.data.addAll(list);// 添加数据
			this.notifyDataSetChanged();
		}

	}

	public List<SongDetail> getList() {
		return data;
	}
}
