/*
 * Shows a ranked list of song names taken from the SongDetail list passed in, with a badge image
 * behind the first three rows. The list is kept as passed, and a null list gives zero rows. Each
 * getView call inflates a new row.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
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

public class SearchLoveAdapter extends BaseAdapter
{

	// 歌曲名称
	private String[] musics =
	{ "匹夫-黄晓明", "可惜不是你-曹轩宾", "御龙归字谣-凤凰传奇", "房间-江美琪", "你怕谁-大嘴巴",
			"全城热恋-罗志祥", "中国节拍震动世界-张学友" };

	// 列表数据
	private List<SongDetail> list = new ArrayList<SongDetail>();

	private Context context;
	private LayoutInflater inflater;

	
	public SearchLoveAdapter(Context context,List<SongDetail> data)
	{
		
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.list=data;
	}

	public int getCount()
	{
		return list!=null?list.size():0;
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = inflater.inflate(R.layout.search_love_listview_items, null);
		ImageView hotImgageView = (ImageView) view
				.findViewById(R.id.search_love_listview_hotimageview);
		TextView textView = (TextView) view
				.findViewById(R.id.search_love_listview_textView);

		// Only positions 0, 1 and 2 get a badge. Every row is freshly inflated, so a lower row can
		// never inherit a badge from a recycled view.
		if (position == 0)
		{
			hotImgageView
					.setBackgroundResource(R.drawable.newlaisearchlovehotimageone);
		}
		else if (position == 1)
		{
			hotImgageView
					.setBackgroundResource(R.drawable.newlaisearchlovehotimagetwo);
		}
		else if (position == 2)
		{
			hotImgageView
					.setBackgroundResource(R.drawable.newlaisearchlovehotimagethree);
		}
		// getSong() must be non-null for every entry shown, because the name is read from it
		// without a check.
		textView.setText(list.get(position).getSong().getSongName());
		return view;
	}

}
