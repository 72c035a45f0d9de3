/*
 * Shows recommended singers by name in freshly inflated rows, backed by a Singer list that addList
 * can extend. getItem returns the Singer at a position and getItemId returns the position.
 * zoomBitmap is a static helper that stretches a bitmap to a given width and height.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syremex.xiuman.entity.Singer;
import com.syremex.xiuman.util.ImageLoader;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineRecommandAdapter extends BaseAdapter {
	private Context context;
	TextView textView;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private int[] images = new int[0];
	private String[] names = new String[] { "因为爱情", "宫锁珠帘 原声带",
			"会呼吸的痛", "简单爱" };
	private List<Singer> slist = new ArrayList<Singer>();
	private LayoutInflater inflater;

	private ImageLoader asyncImageLoader;
	Bitmap bitMap;

	public OnlineRecommandAdapter(Context context, List<Singer> list) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		if (list != null) {
			// A null list keeps the empty default, so getCount, getItem and addList still work.
			slist = list;
		}
		asyncImageLoader = new ImageLoader();

	}

	@Override
	public int getCount() {
		return slist != null ? slist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = inflater.inflate(R.layout.onlinerecommand_listview_items,
				null);
		textView = (TextView) rowView
				.findViewById(R.id.online_recommand_TextView);
		if (slist != null && slist.size() > 0) {
			textView.setText(slist.get(position).getSingerName());
			// Turns every backslash in the singer's image path into a forward slash. replaceAll
			// takes a regex, so the four-backslash literal is the pattern for one backslash.
			String image_path = slist.get(position).getSingerImage()
					.replaceAll("\\\\", "/");

		}

		return rowView;
	}

	/**
	 * Appends to the existing list and refreshes the view. A null argument is ignored and triggers
	 * no refresh.
	 */
	public void addList(List<Singer> singers) {
		if (singers != null) {
			slist.addAll(singers);
			notifyDataSetChanged();

		}
	}

	// 根据宽度和高度，用缩放图片的方法来设置图片的大小
	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Scales each axis separately, so the aspect ratio is not kept: 200x100 into 100x100 gives
		// factors 0.5 and 1.0.
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		// The filter flag smooths the scaled pixels, and the source bitmap is left as it was.
		Bitmap newBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		return newBmp;
	}

	public List<Singer> getSlist() {
		// Returns the live list, so changes through it affect this adapter without a refresh.
		return slist;
	}
}
