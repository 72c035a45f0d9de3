/*
 * Pages a ViewPager through a caller-supplied list of ready-made views. instantiateItem adds the
 * view at a position and returns that same view as its key, so isViewFromObject compares by
 * identity and destroyItem removes it again.
 */
package com.syremex.xiuman.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 淘页面 ViewPager 的适配器：页面就是传入的这些 View。
 */
public class TaoViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public TaoViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}
}
