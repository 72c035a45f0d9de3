/*
 * Backs a numbered song list in which each row shows a two-digit rank and the name of the Song at
 * that position. The constructor keeps the caller's list itself, so addList appends to that same
 * list and getSlist hands it back. Calling notifyDataSetChanged after appending makes the attached
 * list view redraw. Every getView call inflates a fresh row. zoomBitmap is a standalone static
 * helper that nothing else in this class calls.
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

import com.syremex.xiuman.entity.Song;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OnlineRecommandDetailAdapter extends BaseAdapter
{

	private Context context;

	// 声明一个布局填充
	private LayoutInflater inflater;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private int[] images = new int[] {  };
	private String names[] = { "因为爱情", "宫锁珠帘 原声带", "会呼吸的痛", "简单爱" };

	// 歌曲列表
	private List<Song> slist = new ArrayList<Song>();

	public OnlineRecommandDetailAdapter(Context context, List<Song> songs)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		if (songs != null)
		{
			// If songs is null, the empty list from the field initializer stays, so getCount gives
			// 0 and addList still has a list to append to.
			slist = songs;
		}

	}

	public int getCount()
	{
		return (slist != null) ? slist.size() : 0;
	}

	public Object getItem(int position)
	{
		return slist.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.onlinenewlist_listview_items, null);
		TextView numtext = (TextView) view.findViewById(R.id.online_newlist_items_ImageView);
		TextView nametext = (TextView) view.findViewById(R.id.online_newlist_items_TextView);

		if (slist != null && slist.size() > 0)
		{

			// Ranks 1 to 9 get a leading zero so the columns line up: position 0 shows "01",
			// position 8 shows "09" and position 9 shows "10".
			if (position < 9)
			{
				numtext.setText("0" + (position + 1));
			}
			else
			{
				numtext.setText((position + 1) + "");

			}
			// 歌曲名
			nametext.setText(slist.get(position).getSongName());
		}
		return view;
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Each scale factor is target size over source size, per axis. A 200x100 bitmap zoomed to
		// 100x100 gets 0.5 horizontally and 1.0 vertically, so the aspect ratio is not kept.
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	/**
	 * 数据更新
	 * 
	 * @param songs
	 */
	public void addList(List<Song> songs)
	{
		if (songs != null)
		{
			slist.addAll(songs);
			notifyDataSetChanged();
		}
	}

	public List<Song> getSlist()
	{
		return slist;
	}

}
