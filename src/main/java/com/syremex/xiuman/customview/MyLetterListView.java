/*
 * Draws a vertical index strip of 27 labels in equal-height bands and turns touches into label
 * picks. onTouchEvent maps the finger's y position to a band, stores it in choose, notifies the
 * listener only when the band changes, and redraws. onDraw paints the chosen band blue and the
 * rest gray, and lifting or cancelling the touch clears the choice.
 */
package com.syremex.xiuman.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 侧边字母栏：从上到下画 "#" 和 A-Z，手指按下或滑过时报告手指所在的字母。
 */
public class MyLetterListView extends View {

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z" };
	/**
	 * Index of the highlighted label, or -1 while no finger is down.
	 */
	private int choose = -1;
	private Paint paint = new Paint();

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Integer division: with a 540 px height each band is 20 px, the text size is 15 px, and
		// label i's baseline sits at 20*i+15.
		int singleHeight = getHeight() / letters.length;
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			paint.setAntiAlias(true);
			paint.setTextSize(Math.max(singleHeight * 3 / 4, 1));
			float x = width / 2 - paint.measureText(letters[i]) / 2;
			float y = singleHeight * i + singleHeight * 3 / 4;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Example: y=110 on a 540 px view gives 110/540*27=5.5, truncated to 5, which is "E".
		int c = (int) (event.getY() / getHeight() * letters.length);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The bounds check drops touches above or below the view, and the change check keeps a
			// finger resting in one band from firing the listener again.
			if (c != choose && c >= 0 && c < letters.length) {
				choose = c;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
				}
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			break;
		}
		// Always consumes the event so the strip keeps receiving the move and up events of the
		// same gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}
}
