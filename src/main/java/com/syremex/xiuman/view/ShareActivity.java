/*
 * Builds the platform list from two parallel arrays and wires two buttons. The share page stays on
 * the back stack under the login screen it opens.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.syremex.xiuman.adapter.ShareListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享页：列出分享平台，"分享" 打开登录界面，"取消" 关闭本页。
 */
public class ShareActivity extends Activity {

	/**
	 * Parallel to images, with entry i of each describing one row, so both arrays must keep the
	 * same order and images needs at least as many entries as names.
	 */
	private String[] names = { "新浪微博", "人人网", "宝软" };
	private int[] images = { R.drawable.newlaisharexinlang,
			R.drawable.newlaisharerenren, R.drawable.newlaisharebaoruan };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_view);
		ListView listView = (ListView) findViewById(R.id.share_listView);
		listView.setAdapter(new ShareListViewAdapter(this, getData()));
		Button login = (Button) findViewById(R.id.shequ_UserLogin);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ShareActivity.this, TaoSheQuActivity.class));
			}
		});
		Button cancel = (Button) findViewById(R.id.shequ_UserCancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each row map holds the drawable id under "image" and the label under "name", and a fresh
	 * list is built on every call.
	 */
	public List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", names[i]);
			list.add(map);
		}
		return list;
	}
}
