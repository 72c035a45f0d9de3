/*
 * Adds nothing of its own: the constructor passes the context and item list straight to
 * SearchStyleAdapter.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 菜单网格的适配器：与 SearchStyleAdapter 相同，每项读取 "itemText" 和 "itemImage"。
 */
public class MenuGridViewAdapter extends SearchStyleAdapter {

	public MenuGridViewAdapter(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
