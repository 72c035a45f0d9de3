/*
 * Draws a TextView's text itself instead of calling the base onDraw, using a new Paint on each
 * draw. setShader switches between a vertical teal gradient and flat grey, then invalidates so the
 * next onDraw uses the new mode.
 */
package com.syremex.xiuman.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShaderTextView  extends TextView {
	Shader mLinearGradient = null;
	private boolean isDrawWithShader = false;
	public ShaderTextView(Context context) {
		super(context);
		
	}
	public ShaderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		Paint paint = new Paint();

		if(isDrawWithShader){
			// Start and end share x = width/2, so the gradient runs from top to bottom. CLAMP
			// holds the end colours beyond that range.
			mLinearGradient = new LinearGradient(getMeasuredWidth()>>1, 0, getMeasuredWidth()>>1, getMeasuredHeight(), new int [] {0xFF0B9F9F,0xFF60F4F4}, null, Shader.TileMode.CLAMP);
			paint.setShader(mLinearGradient);
		}else{
			paint.setColor(0xFF736F7F);
		}
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(this.getTextSize());
		// The text is drawn as one line from x 0, with its baseline 6 px above the measured
		// bottom. It does not wrap.
		canvas.drawText(this.getText(),0, this.getText().length(),0, this.getMeasuredHeight()-6,paint);
	}
	public void setShader(boolean isDrawWithShader)
	{
		
		this.isDrawWithShader = isDrawWithShader;
		invalidate();
	}
}
