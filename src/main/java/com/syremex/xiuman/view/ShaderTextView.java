/*
 * A TextView whose onDraw does its own drawing instead of calling the parent's, so only a single
 * drawText call renders it. The whole text is drawn from the left edge at the view's text size,
 * either in black or with a vertical two-colour gradient. setShader switches between the two modes
 * and requests a redraw.
 */
package com.syremex.xiuman.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShaderTextView extends TextView{
	Shader mLinearGradient = null;
	private boolean isDrawWithShader = false;
	public ShaderTextView(Context context)
	{
		super(context);
		
	}
	public ShaderTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
   {  
           // 创建画笔  
   	 Paint mPaint = new Paint();      
        if (isDrawWithShader ){
       	 // Start and end share x = half the measured width (width 200 gives 100), so the colour
       	 // changes only from top to bottom; CLAMP keeps the end colours past the view's bounds. A
       	 // new gradient is made on each draw, so it follows the current height.
       	 mLinearGradient = new LinearGradient((this.getMeasuredWidth()>>1), 0, (this.getMeasuredWidth()>>1), this.getMeasuredHeight(), 
       			 new int[]{0xFF0B9F9F,0xFF60F4F4}, null, Shader.TileMode.CLAMP);

       	mPaint.setShader(mLinearGradient);
        }else{
       	 mPaint.setColor(Color.BLACK);
        }
                 
       mPaint.setAntiAlias(true);
       mPaint.setTextAlign(Paint.Align.LEFT);   
       mPaint.setTextSize(this.getTextSize());   
       
       // Draws on one line with no wrapping; the baseline sits 6 pixels above the measured bottom,
       // so a height of 40 puts it at y = 34.
       canvas.drawText(this.getText(), 0, this.getText().length(), 0.0f,this.getMeasuredHeight()-6, mPaint); 
   }
   
	/**
	 * invalidate schedules a new onDraw so the change shows without waiting for another redraw.
	 */
	public void setShader(boolean isDrawWithShader){
		this.isDrawWithShader = isDrawWithShader;
		invalidate();
	}

}
