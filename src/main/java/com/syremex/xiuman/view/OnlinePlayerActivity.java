/*
 * Shows a grid of six music-style images; tapping one opens SearchStyleDetailActivity with a
 * songType extra chosen by the item's position. getSimpleAapterData wraps each drawable id in a
 * map under "itemImage", and SimpleAdapter binds that key to style_item_image. The order of
 * gridview_image_array must therefore match the order of the cases in the click handler.
 */
package com.syremex.xiuman.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.syremex.xiuman.online.util.HtmlBasicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description 按风格找歌
 */
public class OnlinePlayerActivity extends HtmlBasicActivity {

	private GridView gridView;

	/**
	 * One image per style, in the order of the click switch below.
	 */
	int[] gridview_image_array = { R.drawable.newlaistyle_pop, R.drawable.newlaistyle_dj,
			R.drawable.newlaistyle_rock, R.drawable.newlaistyle_electric,
			R.drawable.newlaistyle_hiphop, R.drawable.newlaistyle_high };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlinerecommandall_view);
		// gridView is null until init runs, so this call must come before setAdapter and
		// setOnItemClickListener.
		this.init();
		gridView.setAdapter(new SimpleAdapter(this, getSimpleAapterData(gridview_image_array),
				R.layout.style_gridview_item, new String[] { "itemImage" }, new int[] { R.id.style_item_image }));
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(OnlinePlayerActivity.this, SearchStyleDetailActivity.class);
				// Only positions 0 to 5 set a type and start the activity; any other position
				// leaves the intent unused.
				switch (position) {
				case 0:
					intent.putExtra("songType", "流行");
					startActivity(intent);
					break;
				case 1:
					intent.putExtra("songType", "DJ");
					startActivity(intent);
					break;
				case 2:
					intent.putExtra("songType", "独立流行");
					startActivity(intent);
					break;
				case 3:
					intent.putExtra("songType", "摇滚");
					startActivity(intent);
					break;
				case 4:
					intent.putExtra("songType", "电子音乐");
					startActivity(intent);
					break;
				case 5:
					intent.putExtra("songType", "嘻哈");
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	public void init() {
		gridView = (GridView) findViewById(R.id.gridview_style);
	}

	// 为GridView准备数据
	private List<Map<String, Object>> getSimpleAapterData(int[] imageArray) {
		// Builds one map per image, holding the drawable id under "itemImage", the key the
		// adapter's from array reads. An empty array gives an empty grid.
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < imageArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageArray[i]);
			listData.add(map);
		}
		return listData;
	}
}
