/*
 * Shows recommended items as rows, each pairing a bitmap from images with the title and cover name
 * of the matching SongDetail's recommendation, both picked by row position. The data and images
 * lists are kept as passed. data must be non-null, because getCount reads its size directly. Every
 * getView call inflates a new row.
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

public class OnlineRecommendMusicAdapter extends BaseAdapter
{

	// 上下文
	private Context context;
	// 布局填充器
	private LayoutInflater inflater;

	// 列表数据
	private List<SongDetail> list = new ArrayList<SongDetail>();
	
	public List<Bitmap> images;

	private String[] titles =
	{ "细耳聆听  浅唱青春" };

	public static String[] words =
	{ "琴音如水  花香四溢，你是人间四月天。站在阳光明媚的窗前，风景如诗般宁静" };

	public OnlineRecommendMusicAdapter(Context context, List<SongDetail>data,List<Bitmap> images)
	{

		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.list=data;
		this.images = images;

	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		// getItem returns null and getItemId returns 0 for every row, so a click can be mapped
		// back to data only through its position.
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.online_xiumusic_listview_items,
				null);
		ImageView imageView = (ImageView) view
				.findViewById(R.id.online_xiumusic_imageView);
		TextView titleTextView = (TextView) view
				.findViewById(R.id.online_xiumusic_TitleTextView);
		TextView wordTextView = (TextView) view
				.findViewById(R.id.online_xiumusic_WordTextView);
		
		// getCount counts only data, so images must hold at least as many bitmaps as data has
		// entries, or this get throws.
		imageView.setImageBitmap(images.get(position));
		// Both texts come from getRecommend(), which must be non-null for every entry.
		titleTextView.setText(list.get(position).getRecommend().getTitle());
		wordTextView.setText(list.get(position).getRecommend().getConverName());
	
		return view;
	}

}
