/*
 * Fills a grid of pictures with captions that arrive one item at a time. addList appends a map
 * from a key to a drawable, and addSongList appends a map from a key to a song name; both trigger
 * a redraw. A cell's caption is read from songList at the same position, using the key taken from
 * the picture map. So, for every drawn position, the name list must already hold an entry whose
 * map contains that key. Each built cell is cached by position and returned on later calls, so it
 * is built only once.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineRecommandGridViewAdapter extends BaseAdapter
{
	private Context cotext;
	private LayoutInflater mInflater;
	public List<Map<Integer, Drawable>> data = new ArrayList<Map<Integer, Drawable>>();

	/**
	 * Cache of built cells keyed by position. getItem reads from it, so it returns null for a
	 * position that has not been drawn yet.
	 */
	private Map<Integer, View> views = new HashMap<Integer, View>();

	private ImageView imageView;
	private Drawable drawable;

	// 歌曲的名字
	private List<Map<Integer, String>> songList = new ArrayList<Map<Integer, String>>();

	public OnlineRecommandGridViewAdapter(Context cotext,
			List<Map<Integer, Drawable>> data)
	{
		this.cotext = cotext;
		mInflater = LayoutInflater.from(cotext);
		if (data != null)
		{
			this.data = data;
		}
	}

	public int getCount()
	{
		return (data != null) ? data.size() : 0;
	}

	public Object getItem(int position)
	{
		return views.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View view, ViewGroup parent)
	{
		View temp = null;

		// Once a position is cached, its view is returned unchanged. Later additions to data or
		// songList do not change a cell that is already built.
		if (views.get(position) != null)
		{
			temp = views.get(position);
		}
		else
		{
			Map<Integer, Drawable> map = data.get(position);
			view = mInflater.inflate(R.layout.onlineplayer_gridview_item, null);
			imageView = (ImageView) view.findViewById(R.id.gridview_item_image);
			TextView text = (TextView) view.findViewById(R.id.gridview_item_text);
			if (data != null && !map.isEmpty())
			{
				// Takes the first key the map iterates over; for a one-entry map that is its only
				// key. The same key then selects the caption from the songList map at this
				// position.
				Integer key = map.entrySet().iterator().next().getKey();
				Drawable drawable = map.get(key);
				text.setText(songList.get(position).get(key));
				if (drawable != null)
				{
					imageView.setImageDrawable(drawable);
				}
				else
				{
					// A null drawable stored under the key falls back to the default image.
					imageView.setImageResource(R.drawable.defaultimage);
				}

			}
			views.put(position, view);
			temp = view;
		}
		return temp;
	}

	// 加载图片
	public void addList(Map<Integer, Drawable> onePicture)
	{
		if (onePicture != null)
		{
			data.add(onePicture);
			Log.i("image", "加载一张图片:" + onePicture.toString());
			notifyDataSetChanged();
		}
	}

	// 加载歌曲名称
	public void addSongList(Map<Integer, String> songList)
	{
		if (songList != null)
		{
			this.songList.add(songList);
			Log.i("db", songList.toString());
			notifyDataSetChanged();
		}
	}
}
