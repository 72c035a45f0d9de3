/*
 * Lists singers sorted by the first letter of their name's spelling and shows a letter header
 * above the first singer of each letter group. The constructor and addList both give every singer
 * a one-character key through getAlpha and sort by it. They then rebuild alphaIndexer, mapping
 * each letter to its first position, and sections, which holds the letter at each group start.
 * getView compares each row's key with the previous row's key to decide whether the header shows.
 * The list passed in is reordered in place.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.entity.Singer;
import com.syremex.xiuman.util.CharacterParser;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class OnlineSingerAdapter extends BaseAdapter
{

	private Context context;

	// 声明一个布局填充
	private LayoutInflater inflater;

	private List<Singer> slist = new ArrayList<Singer>();

	/**
	 * Compares only the first character of each key, so '#' (35) sorts before 'A' (65), and 'A'
	 * against 'C' gives -2. Singers with the same letter compare as 0 and, because
	 * Collections.sort is stable, keep their earlier relative order.
	 */
	Comparator<Singer> comparator = new Comparator<Singer>()
	{

		public int compare(Singer lhs, Singer rhs)
		{
			char a, b;
			a = lhs.getSingerFirstEn().charAt(0);
			b = rhs.getSingerFirstEn().charAt(0);
			return a != b ? a - b : a - a;
		}

	};

	public OnlineSingerAdapter(Context context, List<Singer> singers)
	{
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		if (singers != null)
		{

			slist = singers;

			// 对歌手进行排序

			for (int i = 0; i < slist.size(); i++)
			{
				Singer singer = slist.get(i);
				// The key must be filled before sorting, because the comparator reads nothing
				// else. getAlpha always returns a single character, so charAt(0) has something to
				// read.
				singer.setSingerFirstEn(getAlpha(singer.getSingerName()));
				this.slist.set(i, singer);
			}
			Collections.sort(slist, comparator);

		}
		// Built even when singers is null, so after construction getAlphaIndexer and getSections
		// return empty structures rather than null.
		alphaIndexer = new HashMap<String, Integer>();

		// One slot per singer, with a letter only at group starts. For example, keys A, A, B give
		// sections {"A", null, "B"} and alphaIndexer {A=0, B=2}.
		sections = new String[slist.size()];

		for (int i = 0; i < slist.size(); i++)
		{

			// 当前汉语拼音首字母
			String currentStr = slist.get(i).getSingerFirstEn();
			// 前一個汉语拼音首字母
			String previewStr = (i - 1) >= 0 ? slist.get(i - 1)
					.getSingerFirstEn() : " ";

			if (!previewStr.equals(currentStr))
			{
				String name = slist.get(i).getSingerFirstEn();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}
	}

	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;

	public HashMap<String, Integer> getAlphaIndexer()
	{
		return alphaIndexer;
	}

	public String[] getSections()
	{
		return sections;
	}

	public int getCount()
	{
		return (slist!=null)?slist.size():0;
	}

	public Object getItem(int position)
	{
		return slist.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	private class ViewHolder
	{

		TextView alpha;
		TextView singerName;
		ImageView singerOpt;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new holder is created on every call, but for a recycled view it is replaced by the
		// holder stored in the view's tag.
		ViewHolder holder = new ViewHolder();

		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.onlinerecommand_listview_items, null);

			holder.alpha = ((TextView) convertView.findViewById(R.id.alpha));
			holder.singerName = (TextView) convertView
					.findViewById(R.id.online_recommand_TextView);
			holder.singerOpt = (ImageView) convertView
					.findViewById(R.id.online_recommand_ImageView);
			convertView.setTag(holder);
		}
		else
		{

			holder = (ViewHolder) convertView.getTag();
			holder.alpha = ((TextView) convertView.findViewById(R.id.alpha));
		}

		Singer singer = slist.get(position);
		holder.singerName.setText(singer.getSingerName());

		// 显示字母
		// 当前汉语拼音首字母
		String currentStr = slist.get(position).getSingerFirstEn();
		// 前一個汉语拼音首字母
		String previewStr = (position - 1) >= 0 ? slist.get(position - 1)
				.getSingerFirstEn() : " ";
		// A recycled row may still show the header from an earlier position, so the else branch
		// hides it explicitly.
		if (!previewStr.equals(currentStr))
		{
			holder.alpha.setVisibility(View.VISIBLE);

			holder.alpha.setText(currentStr);
		}
		else
		{
			holder.alpha.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 数据更新
	 * 
	 * @param singers
	 */
	public void addList(List<Singer> singers)
	{
		if (singers != null)
		{
			this.slist.addAll(singers);
			notifyDataSetChanged();
		}
		// 对歌手进行排序

		for (int i = 0; i < slist.size(); i++)
		{
			Singer singer = slist.get(i);
			singer.setSingerFirstEn(getAlpha(singer.getSingerName()));
			this.slist.set(i, singer);
		}
		Collections.sort(slist, comparator);

		alphaIndexer = new HashMap<String, Integer>();

		sections = new String[slist.size()];

		for (int i = 0; i < slist.size(); i++)
		{

			// 当前汉语拼音首字母
			String currentStr = slist.get(i).getSingerFirstEn();
			// 前一個汉语拼音首字母
			String previewStr = (i - 1) >= 0 ? slist.get(i - 1)
					.getSingerFirstEn() : " ";

			if (!previewStr.equals(currentStr))
			{
				String name = slist.get(i).getSingerFirstEn();
				alphaIndexer.put(name, i);
				sections[i] = name;
			}
		}

	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap
				.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return newbmp;
	}

	public List<Singer> getSlist()
	{
		return slist;
	}

	Bitmap bitMap;
	TextView textView;

	/**
	 * 取汉字拼音的首字母（大写），非字母时返回 "#"
	 * 
	 * @param str
	 * @return String
	 */
	private String getAlpha(String str)
	{

		// Null names, blank names and names whose spelling does not start with a letter are all
		// grouped under "#".
		String sortStr = "#";
		if (str == null)
		{
			return sortStr;
		}

		if (str.trim().length() == 0)
		{
			return sortStr;
		}
		CharacterParser cp = new CharacterParser();
		cp.setResource(str.trim());

		// Uses the first character of the spelling that CharacterParser returns for the trimmed
		// name. A spelling starting with "zhang" gives "Z", and one starting with a digit falls
		// through to "#".
		char key = cp.getSpelling().trim().substring(0, 1).charAt(0);

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");

		if (pattern.matcher(key + "").matches())
		{
			// Uppercasing puts lower-case and upper-case spellings into the same letter group.
			sortStr = (key + "").toUpperCase();
		}

		return sortStr;
	}

}
