/*
 * Draws a bottom tab bar as a FrameLayout with two children: a row of equal-width tabs, one
 * ShaderTextView per label in texts, and an ImageView slider on top. Labels come from the arrayId
 * XML attribute or from setTexts, and each source rebuilds everything through init. Clicking a tab
 * reads its index from the tab's tag and slides the slider there with doAnimation. It then reports
 * the click to the registered OnItemClickLisener.
 */
package com.syremex.xiuman.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ApplicationBottomView extends FrameLayout{



	private LinearLayout.LayoutParams Params;
	private View childImage;
	private Context context;
	
	private LinearLayout childLinear;
	private int selectedPosition = 0;
	
	/**
	 * An empty array gives no tabs and a zero-width slider.
	 */
	private String[] texts = {};
	
	private int arrayId;

	private OnItemClickLisener onItemClickLisener;
	
	private int image_width;
	
	/**
	 * Takes the field value 0 before any constructor reads the XML attribute, so the first init
	 * slides from tab 0 to the configured tab.
	 */
	private int oldPosition = selectedPosition;
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each tab layout's tag is its index, set in init; clicking the tab already at
			// oldPosition does nothing.
			selectedPosition = (Integer)v.getTag();
			if(selectedPosition != oldPosition){
				if(selectedPosition != texts.length){
					doAnimation(oldPosition, selectedPosition);

				}
				
				if(onItemClickLisener !=null){
					onItemClickLisener.onIntemClickListener(childLinear,v,selectedPosition);
				}

			}
		}
	};


	public ApplicationBottomView(Context context) {
		super(context);


		Log.d("fuck", "ApplicationBottomView 1");

		init();
	}

	public ApplicationBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Log.d("fuck", "ApplicationBottomView 2");

		TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.application_bottom_guide);

		arrayId = array.getResourceId(R.styleable.application_bottom_guide_arrayId, 0);

		selectedPosition = array.getInt(R.styleable.application_bottom_guide_selectedPosition, 0);

		array.recycle();

		// 0 means the arrayId attribute was absent, leaving texts empty.
		if(arrayId != 0){

			texts = getResources().getStringArray(arrayId);
		}

		Log.d("fuck", "ApplicationBottomView-1");

		init();

		Log.d("fuck", "ApplicationBottomView-2");	
	}





	private void init(){

		Log.d("fuck", "init");

		// init rebuilds from scratch, so clearing first keeps setTexts from stacking a second row
		// and slider.
		removeAllViews();

		context  = getContext();


		Log.d("fuck", "getMeasuredWidth = " + getMeasuredWidth());
		setBackgroundResource(R.drawable.bg_app_bottom_bg);
		childImage = new ImageView(context);
		//选中后的背景灰色图片
		childImage.setBackgroundResource(R.drawable.bg_app_bottom_animation);
		childLinear = new LinearLayout(context);
		childLinear.setPadding(0, 0, 0, 2);
		//选中后的背景灰色图片宽度
		image_width = texts.length > 0 ? context.getResources().getDisplayMetrics().widthPixels/texts.length : 0;
		
		Log.d("fuck", " image_width = " + image_width);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(image_width, LayoutParams.FILL_PARENT);
		childImage.setLayoutParams(p);
		Params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		Params.weight = 1;
		Params.gravity = Gravity.CENTER_VERTICAL;

		for(int i = 0; i < texts.length; i++){
			LinearLayout childLayout = new LinearLayout(context);
			ShaderTextView child = new ShaderTextView(context);
			childLayout.setTag(i);
			child.setText(texts[i]);

			child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			Typeface typeface = Typeface.create("宋体", Typeface.BOLD);
			child.setTypeface(typeface);
			// The selected tab's text view is stored as childLinear's tag and drawn with the
			// shader and its own background. This styling is set only here, not by clicks.
			if(i == selectedPosition){

				childLinear.setTag(child);
				child.setShader(true);
				childLayout.setBackgroundResource(R.drawable.newlaimovene);
			}
			else
			{
				child.setShader(false);
				childLayout.setBackgroundResource(R.drawable.bg_app_bottom_selector);
			}

			childLayout.setGravity(Gravity.CENTER);
			childLayout.setOnClickListener(listener);
			childLayout.addView(child);
			childLinear.addView(childLayout, Params);
		}

		doAnimation(oldPosition,selectedPosition);
		this.addView(childLinear);
		// Added after the row so the slider draws over the tabs.
		this.addView(childImage);
	}


	/**
	 * With fillAfter the slider stays at the end offset, e.g. width 270 from tab 1 to tab 3 moves
	 * x from 270 to 810 over 260 ms. oldPosition then takes selectedPosition, so the next move
	 * starts from here.
	 */
	private void doAnimation(int oldPos,int selectedPos){
		// 滑块从旧位置平移到选中位置，x 偏移为位置乘以宽度
		TranslateAnimation animation = new TranslateAnimation(image_width * oldPos, image_width * selectedPos, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(260);
		animation.setFillAfter(true);
		childImage.startAnimation(animation);
		oldPosition = selectedPosition;
	}


	public void moveBack(){
	}

	public void setOnItemClickLisener(OnItemClickLisener lisener){
		onItemClickLisener = lisener;
	}

	public interface OnItemClickLisener{
		public void onIntemClickListener(ViewGroup parent,View view,int position);
	}

	@Override
	protected void onFinishInflate() {

		super.onFinishInflate();

		Log.d("fuck", "onFinishInflate");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		Log.d("fuck", "onSizeChanged");
	}

	/**
	 * Rebuilds all tabs and keeps the current selectedPosition.
	 */
	public void setTexts(String[] texts){
		Log.d("fuck", "setTexts");
		this.texts  = texts;
		init();
	}


}
