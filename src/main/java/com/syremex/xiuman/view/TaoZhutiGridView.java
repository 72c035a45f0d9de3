/*
 * Measures a grid at the full height of all its rows.
 */
package com.syremex.xiuman.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 主题网格：位于横幅之下，高度撑开以显示全部单元格，不自己滚动。
 */
public class TaoZhutiGridView extends GridView {

	public TaoZhutiGridView(Context context) {
		super(context);
	}

	public TaoZhutiGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TaoZhutiGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec's 30-bit size field holds. With
		// AT_MOST, the grid takes the height all its rows need instead of the parent's limit.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
