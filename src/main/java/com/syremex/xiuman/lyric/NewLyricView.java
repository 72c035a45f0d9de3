/*
 * Adds setters for LyricView's display fields and a way to pick the current sentence from a
 * playback time. The list set here is the same list LyricView draws, not a copy.
 */
package com.syremex.xiuman.lyric;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.syremex.xiuman.entity.LyricContent;
import com.syremex.xiuman.util.LyricView;

import java.util.List;

/**
 * 播放页第二屏的歌词控件。设置方法可在后台线程调用，只保存数值；
 * updateIndex 按播放时间选出正在唱的句子，由调用者 invalidate。
 */
public class NewLyricView extends LyricView {

	public NewLyricView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmLyric(Lyric mLyric) {
		setSentenceEntities(mLyric.list);
	}

	public void setSentencelist(List<LyricContent> list) {
		setSentenceEntities(list);
	}

	public void setNotCurrentPaintColor(int color) {
		notCurrentPaintColor = color;
	}

	public void setCurrentPaintColor(int color) {
		currentPaintColor = color;
	}

	public void setLrcTextSize(int size) {
		lrcTextSize = size;
	}

	public void setTexttypeface(Typeface typeface) {
		texttypeface = typeface;
	}

	public void setTextHeight(int height) {
		textHeight = height;
	}

	/**
	 * 找出 time（毫秒）时正在唱的句子：开始时间不晚于 time 的最后一句。
	 */
	public void updateIndex(int time) {
		List<LyricContent> list = sentenceEntities;
		if (list == null) {
			return;
		}
		// Example: start times 0, 5000 and 10000 with a time of 6000 give index 1. A time before
		// the first sentence, or an empty list, gives 0.
		int current = 0;
		// The scan does not stop at the first later sentence, so every entry is checked and the
		// last match wins.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getLyricTime() <= time) {
				current = i;
			}
		}
		SetIndex(current);
	}
}
