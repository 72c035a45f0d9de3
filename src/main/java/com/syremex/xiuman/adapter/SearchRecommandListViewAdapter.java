/*
 * Shows one row per SongDetail, pairing the bitmap at the same position in the images list with
 * the title and intro of that item's charts. The images list must hold at least as many entries as
 * the song list, because getView reads both by the same position.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;

public class SearchRecommandListViewAdapter extends BaseAdapter {

	private List<SongDetail> list = new ArrayList<SongDetail>();

	private LayoutInflater myInflater;
	private Context context;

	// 数据
	public static String[] titles = { "秀我网络歌曲排行" };
	public static String[] names = { "最流行，最动听的网络歌曲都在秀我音乐" };

	public List<Bitmap> images; // 数据

	public SearchRecommandListViewAdapter(Context context,
			List<SongDetail> list, List<Bitmap> images) {
		this.context = context;
		myInflater = LayoutInflater.from(context);
		// Stored as passed, with no null check, so getCount needs a non-null list.
		this.list = list;
		this.images = images;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// getItem gives null and getItemId gives 0, so callers must look rows up in the list by
		// position.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused.
		View view = myInflater.inflate(R.layout.search_recommand_listview_items,
				null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.search_recommand_listView_imageView);
		TextView titleText = (TextView) view
				.findViewById(R.id.search_recommand_listView_titleText);
		TextView wordText = (TextView) view
				.findViewById(R.id.search_recommand_listView_wordText);
		imageView.setImageBitmap(images.get(position));
		titleText.setText(list.get(position).getCharts().getTitle());
		wordText.setText(list.get(position).getCharts().getChartsIntro());
		return view;
	}
}
