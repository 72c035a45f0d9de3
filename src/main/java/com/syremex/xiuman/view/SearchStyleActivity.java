/*
 * Shows a grid of nine music styles and opens a detail screen for the one tapped. Style names and
 * drawables sit in two parallel arrays, which getSimpleAapterData zips into maps for the grid
 * adapter. The click listener turns the grid position into an Intent carrying the style's
 * drawable, a description text and a songType value for SearchStyleDetailActivity. onStart checks
 * the application's exit flag, so the screen closes itself once that flag is set.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.syremex.xiuman.adapter.SearchStyleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索风格Activity
 */
public class SearchStyleActivity extends Activity {
	/**
	 * Grid positions for the first six styles; these must match the order of both arrays below,
	 * and positions 6 to 8 are written as literals in the switch.
	 */
	private final int ITEM_POPULARr = 0;
	private final int ITEM_DJ = 1;
	private final int ITEM_DLPOPULAR = 2;
	private final int ITEM_ROCK = 3; // 摇滚
	private final int ITEM_ELECTRON = 4; // 电子
	private final int ITEM_RAP = 5; // 嘻哈
	private GridView gridView;
	/**
	 * Parallel to style_image_array: index i of each describes the same cell, so both need the
	 * same length, or the image lookup in getSimpleAapterData goes out of bounds.
	 */
	String[] style_name_arrray = new String[] { "流行", "DJ舞曲", "独立流行", "摇滚", "电子",
			"嘻哈", "蓝调", "爵士", "古典" };
	int[] style_image_array = new int[] { R.drawable.newlaistyle_pop,
			R.drawable.newlaistyle_dj, R.drawable.newlaistyle_high,
			R.drawable.newlaistyle_rock, R.drawable.newlaistyle_electric,
			R.drawable.newlaistyle_hiphop, R.drawable.newlaistyle_blue,
			R.drawable.newlaistyle_jazz, R.drawable.newlaistyle_classical };

	@Override
	protected void onStart() {
		super.onStart();

		// The application object is cast to AppManager; when its exit flag is set, every return to
		// this screen finishes it at once.
		AppManager appManager = (AppManager) getApplication();
		if (appManager.isExit()) {
			this.finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_style_view);
		// init must run first, because it assigns gridView, which is still null before that and is
		// used on the next line.
		init();
		gridView.setAdapter(new SearchStyleAdapter(this, getSimpleAapterData(
				style_name_arrray, style_image_array)));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SearchStyleActivity.this,
						SearchStyleDetailActivity.class);
				// Each case sends the same three extras. Tapping position 3, for example, sends
				// style_image_array[3], the rock text and songType "摇滚". A position outside 0 to 8
				// matches no case, and nothing starts.
				switch (position) {
				case ITEM_POPULARr: // 流行
					intent.putExtra("titleImage", style_image_array[0]);
					intent.putExtra("titleText", "流行指的是19世纪末20世纪初以美国黑人的Blues音乐为基础，最初以商业为目的，发展至今有着众多风格及多方面融合的调性音乐体系。");
					intent.putExtra("songType", "流行");
					startActivity(intent);
					break;
				case ITEM_DJ: // DJ
					intent.putExtra("titleImage", style_image_array[1]);
					intent.putExtra("titleText",
							"DJ舞曲是在Disco里播放的音乐，音乐风格的一种！discotheque的简称，原意为唱片舞会，起先是指黑人在夜总会按录音跳舞的音乐，70年代实际上成了对任何时新的舞蹈音乐的统称。");
					// The songType sent here and for position 4 differs from the grid label ("DJ"
					// rather than "DJ舞曲", "电子音乐" rather than "电子"), so the detail screen gets
					// these values, not the labels.
					intent.putExtra("songType", "DJ");
					startActivity(intent);
					break;
				case ITEM_DLPOPULAR: // 独立流行
					intent.putExtra("titleImage", style_image_array[2]);
					intent.putExtra("titleText",
							"独立音乐，是一种音乐人该有的音乐状态，是一种精神和想法。它包含任何音乐，只是它所表现出来的态度是一致，总括来说就是独立自主。");
					intent.putExtra("songType", "独立流行");
					startActivity(intent);
					break;
				case ITEM_ROCK: // 摇滚
					intent.putExtra("titleImage", style_image_array[3]);
					intent.putExtra("titleText",
							"摇滚是一种音乐类型，起源于1940年代末期的美国，1950年代早期开始流行，迅速风靡全球。摇滚乐以其灵活大胆的表现形式和富有激情的音乐节奏表达情感，受到了全世界年轻人的喜爱。摇滚乐并在1960年代和1970年代形成一股热潮。");
					intent.putExtra("songType", "摇滚");
					startActivity(intent);
					break;
				case ITEM_ELECTRON: // 电子
					intent.putExtra("titleImage", style_image_array[4]);
					intent.putExtra("titleText",
							"电子音乐简称电音。广义而言，只要是使用电子设备所创造的音乐，都可属之。任何以电子合成器、效果器、电脑音乐软件、鼓机等“乐器”所产生的电子声响，都可合理地称为电子音乐。");
					intent.putExtra("songType", "电子音乐");
					startActivity(intent);
					break;
				case ITEM_RAP: // 嘻哈
					intent.putExtra("titleImage", style_image_array[5]);
					intent.putExtra("titleText",
							"嘻哈是20多年前始于美国街头的一种黑人文化，也泛指rap（说唱乐）。");
					intent.putExtra("songType", "嘻哈");
					startActivity(intent);
					break;
				case 6: // 蓝调
					intent.putExtra("titleImage", style_image_array[6]);
					intent.putExtra("titleText",
							"蓝调是一种基于五声音阶的声乐和乐器音乐，它的另一个特点是其特殊的和声。");
					intent.putExtra("songType", "蓝调");
					startActivity(intent);
					break;

				case 7: // 爵士
					intent.putExtra("titleImage", style_image_array[7]);
					intent.putExtra("titleText",
							"是爵士舞起源的重要原动力，但现代爵士舞也受到古典音乐、摇滚乐、迪斯可和hip hop的影响，发展出modern-jazz、disco-jazz、rock-jazz、new-jazz等。");
					intent.putExtra("songType", "爵士");
					startActivity(intent);
					break;

				case 8: // 古典
					intent.putExtra("titleImage", style_image_array[8]);
					intent.putExtra("titleText",
							"古典音乐有广义、狭义之分。广义是指西洋古典音乐，那些从西方中世纪开始至今的、在欧洲主流文化背景下创作的音乐，主要因其复杂多样的创作技术和所能承载的厚重内涵而有别于通俗音乐和民间音乐。");
					intent.putExtra("songType", "古典");
					startActivity(intent);
					break;

				}
			}

		});

	}

	/* 视图初始化 */
	public void init() {
		// Called from onCreate before the adapter and listener are set.
		gridView = (GridView) findViewById(R.id.gridview_style);
	}

	/* 简单适配器数据源 */
	private List<Map<String, Object>> getSimpleAapterData(String[] nameArray,
			int[] imageArray) {
		// Builds one map per name under the keys itemText and itemImage, in array order, so list
		// index equals grid position. An empty name array gives an empty list.
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < nameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", nameArray[i]);
			map.put("itemImage", imageArray[i]);
			dataList.add(map);
		}
		return dataList;
	}

}
