/*
 * Supplies a gallery with one inflated view per entry of a fixed drawable id array. The count is
 * the array length, and the item id is the position itself.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.syremex.xiuman.view.R;

/**
 * 广告画廊的适配器：4 张横幅图片，顺序与各页面点击处理的位置 0-3 对应。
 */
public class GalleryImageAdapter extends BaseAdapter {

	private int[] images = { R.drawable.newlailocalgalleryone,
			R.drawable.newlailocalgallerytwo, R.drawable.newlailocalgallerythree,
			R.drawable.newlailocalgalleryfour };

	private LayoutInflater mInflater;

	public GalleryImageAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		// Returns the drawable resource id boxed as an Integer, not a view. A position outside 0
		// to 3 throws ArrayIndexOutOfBoundsException.
		return images[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.local_gallery_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.local_gallery_imageView);
		image.setImageResource(images[position]);
		return view;
	}
}
