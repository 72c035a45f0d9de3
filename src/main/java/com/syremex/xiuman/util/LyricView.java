/*
 * Draws the list set by setSentenceEntities around the sentence at index. That sentence goes in
 * currentPaintColor at the vertical centre, earlier ones stack upward and later ones downward,
 * textHeight apart, until they leave the view. Subclasses change the protected fields, and nothing
 * here redraws on a change, so callers must invalidate.
 */
package com.syremex.xiuman.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.syremex.xiuman.entity.LyricContent;

import java.util.List;

/**
 * 歌词显示控件：当前句居中高亮，上下依次画出前后的句子。
 */
public class LyricView extends View {

	protected List<LyricContent> sentenceEntities;
	protected int index = 0;
	protected int currentPaintColor = Color.YELLOW;
	protected int notCurrentPaintColor = Color.WHITE;
	protected int lrcTextSize = 20;
	protected Typeface texttypeface = Typeface.DEFAULT;
	protected int textHeight = 30;

	public LyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSentenceEntities(List<LyricContent> sentenceEntities) {
		this.sentenceEntities = sentenceEntities;
	}

	public void SetIndex(int index) {
		this.index = index;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		List<LyricContent> list = sentenceEntities;
		if (list == null || list.isEmpty()) {
			return;
		}
		// Clamps a stale index: with 5 sentences, index 7 draws sentence 4, and a negative index
		// draws sentence 0.
		int current = Math.max(0, Math.min(index, list.size() - 1));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(lrcTextSize);
		paint.setTypeface(texttypeface);
		float x = getWidth() / 2;
		float y = getHeight() / 2;
		// 当前句
		paint.setColor(currentPaintColor);
		canvas.drawText(text(list.get(current)), x, y, paint);
		paint.setColor(notCurrentPaintColor);
		// 前面的句子
		float tempY = y - textHeight;
		// With a 300 px height and textHeight 30 the centre is 150, so up to four earlier lines
		// are drawn at 120, 90, 60 and 30, and four later ones from 180 to 270.
		for (int i = current - 1; i >= 0 && tempY > 0; i--) {
			canvas.drawText(text(list.get(i)), x, tempY, paint);
			tempY -= textHeight;
		}
		// 后面的句子
		tempY = y + textHeight;
		for (int i = current + 1; i < list.size() && tempY < getHeight(); i++) {
			canvas.drawText(text(list.get(i)), x, tempY, paint);
			tempY += textHeight;
		}
	}

	/**
	 * Null text draws as an empty line, so the spacing of the other lines is kept.
	 */
	private String text(LyricContent content) {
		return content.getLyric() == null ? "" : content.getLyric();
	}
}
