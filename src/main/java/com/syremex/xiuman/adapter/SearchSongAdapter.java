/*
 * Lists songs as numbered rows showing the song and singer names, each with four buttons, and
 * caches every built row in a map keyed by position so later calls return the same view. setBG
 * uses that cache to paint the previously selected row white and the new one gray. The selection
 * is kept in a static field shared by all instances. The fourth button posts
 * CallBackCode.DIALOG_DENGLU to the handler supplied by the caller, and the other three have empty
 * click handlers.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.util.CallBackCode;
import com.syremex.xiuman.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSongAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<SongDetail> list = new ArrayList<SongDetail>();
	/**
	 * Rows are built once per position and are never removed, so a cached row keeps the text it
	 * was first built with.
	 */
	private Map<Integer, View> maps = new HashMap<Integer, View>();
	private Handler h;

	public SearchSongAdapter(Context context, List<SongDetail> list, Handler h) {
		super();
		this.context = context;
		if (list != null) {
			this.list = list;
		}
		this.inflater = LayoutInflater.from(context);
		this.h = h;
	}

	/**
	 * Because it is static, the last selected position carries over to a new adapter, and it
	 * starts at 0.
	 */
	private static int oldPos;

	/**
	 * A position that is not rendered into maps yet is skipped.
	 */
	public void setBG(int newPos) {
		if (!maps.isEmpty()) {
			if (maps.get(oldPos) != null)
				maps.get(oldPos).setBackgroundColor(Color.WHITE);
			if (maps.get(newPos) != null)
				maps.get(newPos).setBackgroundColor(Color.GRAY);
		}
		oldPos = newPos;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns the cached row view rather than the SongDetail, or null for a position not built
		// yet.
		return maps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored, and a cached row is returned unchanged, so its text and number
		// are not refreshed.
		if (maps.get(position) != null) {
			view = maps.get(position);
		} else {
			view = inflater.inflate(R.layout.classify_listview_item, null);
			TextView nameText = (TextView) view
					.findViewById(R.id.classify__listView_displayName);
			TextView singerName = (TextView) view
					.findViewById(R.id.classify__listView_singer);
			TextView numText = (TextView) view
					.findViewById(R.id.classify_listView_num);

			Button bt1 = (Button) view.findViewById(R.id.main_radio_button0);
			Button bt2 = (Button) view.findViewById(R.id.main_radio_button1);
			Button bt3 = (Button) view.findViewById(R.id.main_radio_button2);
			Button bt4 = (Button) view.findViewById(R.id.main_radio_button3);

			bt4.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					h.sendEmptyMessage(CallBackCode.DIALOG_DENGLU);

				}
			});
			bt3.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {

				}
			});
			bt1.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {

				}
			});
			bt2.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {

				}
			});

			// 数据
			if (position < 9) {
				numText.setText("0" + (position + 1));
			} else {
				numText.setText("" + (position + 1));
			}
			if (list != null && list.size() > 0) {
				nameText.setText(list.get(position).getSong().getSongName());
				singerName
						.setText(list.get(position).getSinger().getSingerName());
			}

			maps.put(position, view);
		}
		return view;
	}

	public void addList(List<SongDetail> list) {
		if (list != null) {
			this.list.addAll(list);
			this.notifyDataSetChanged();
		}
	}

	public List<SongDetail> getList() {
		return list;
	}

}
