/*
 * Displays nine singer categories in a grid. A tap opens OnlineAllPlayerHYMANActivity with a
 * "title" extra naming the chosen category. init builds the grid adapter from two parallel arrays,
 * labels and images, paired by index. The ITEM_ constants give the grid positions that the click
 * switch maps to titles, so the order of the arrays, the constants and the switch cases must
 * match.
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

public class OnlineAllPlayerActivity extends Activity{
     
	private GridView gridView;
	
	/**
	 * Grid positions 0 to 8, grouped three per region: male, female, then group. They serve as
	 * switch case labels, which requires them to stay compile-time constants.
	 */
	private final int ITEM_HYMAN = 0;
	private final int ITEM_HYWOMEN = 1;
	private final int ITEM_HYZH = 2;
	
	private final int ITEM_OMMAN = 3;
	private final int ITEM_OMWOMEN = 4;
	private final int ITEM_OMZH = 5;
	
	private final int ITEM_RHMEN = 6;
	private final int ITEM_RHWOMEN = 7;
	private final int ITEM_RHZH = 8;
	
	
	
	/**
	 * Index i here pairs with index i of style_image_array. Both arrays hold nine entries.
	 */
	String[]		style_name_arrray	=
		 new String[] { 
			"华语男歌手","华语女歌手","华语组合",
			"欧美男歌手","欧美女歌手","欧美组合",
			"日韩男歌手","日韩女歌手","日韩组合"
			 };
	
		int[]			style_image_array	=
		    new int[] { 
				R.drawable.newlaionlinehyman, R.drawable.newlaionliehywomen,
				R.drawable.newlaionlinehuayuzh,
				
				R.drawable.newlaionlineoumeiman,R.drawable.newlaionlineoumeiwomen,R.drawable.newlaionlineoumeizuhe,
				
				R.drawable.newlaionlinerihannangeshou,R.drawable.newlaionlinerizhanwomen,R.drawable.newlaionlinerizhanzh};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_allplayer);
		init();
		// Each case opens the same activity and differs only in the title. The switch has no
		// default, so a position with no case does nothing.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case ITEM_HYMAN:
					Intent heyuyman = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					heyuyman.putExtra("title", "华人男歌星");
					startActivity(heyuyman);
					break;
				case ITEM_HYWOMEN:
					Intent heyuywomen = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);	
					heyuywomen.putExtra("title", "华人女歌星");
					startActivity(heyuywomen);
					break;
				case ITEM_HYZH:
					Intent zuhe = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					zuhe.putExtra("title", "华人组合");
					startActivity(zuhe);
					break;
					
				case ITEM_OMMAN:
					Intent omman = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					omman.putExtra("title", "欧美男歌星");
					startActivity(omman);
					break;
				case ITEM_OMWOMEN:
					Intent omwomen = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					omwomen.putExtra("title", "欧美女歌星");
					startActivity(omwomen);
					break;
				case ITEM_OMZH:
					Intent omzh = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					omzh.putExtra("title", "欧美组合");
					startActivity(omzh);
					break;
					
				case ITEM_RHMEN:
					Intent rhmanIntent = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					rhmanIntent.putExtra("title", "日韩男歌星");
					startActivity(rhmanIntent);
					break;
				case ITEM_RHWOMEN:
					Intent rhwomenIntent = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					rhwomenIntent.putExtra("title", "日韩女歌星");
					startActivity(rhwomenIntent);
					break;
				case ITEM_RHZH:
					Intent rhzhintent = new Intent(OnlineAllPlayerActivity.this,OnlineAllPlayerHYMANActivity.class);
					rhzhintent.putExtra("title", "日韩组合");
					startActivity(rhzhintent);
					break;
				}
			}
		});
	}

	public void init() {
		gridView = (GridView) findViewById(R.id.gridview_allplayer);
		// 生成动态数组，加入数据
		gridView.setAdapter(new SearchStyleAdapter(this, getSimpleAapterData(style_name_arrray, style_image_array)));
	}

	/**
	 * Builds one map per label, keyed "itemText" and "itemImage", for SearchStyleAdapter. The loop
	 * runs over nameArray's length, so pictureID must be at least as long. For i = 3 the map holds
	 * "欧美男歌手" and R.drawable.newlaionlineoumeiman, which the grid shows at position 3, the
	 * ITEM_OMMAN case.
	 */
	private List<Map<String, Object>> getSimpleAapterData(
			String[] nameArray, int[] pictureID) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < nameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", nameArray[i]);
			map.put("itemImage", pictureID[i]);
			data.add(map);
		}

		return data;

	}	

}
