package com.syremex.xiuman.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.view.R;

/**
 * Display-only grid. images, iamgeStrs and urls (the download address getItem returns) are parallel
 * arrays read at the same position, and the count follows images.length, so the others must be at
 * least that long.
 */
public class TaoZhutiGridAdapter extends BaseAdapter  {
	private int[] images;
	private String[] iamgeStrs;
	private String[] urls;
	private Context mContext;
	private Handler handler;

	public TaoZhutiGridAdapter(int[] images, String[] iamgeStrs, String[] urls,
			Context mContext) {
		this.images = images;
		this.iamgeStrs = iamgeStrs;
		this.urls = urls;
		this.mContext = mContext;

	}

	public int getCount() {
		return images.length;
	}

	public Object getItem(int position) {
		return urls[position];

	}

	public long getItemId(int positon) {

		return 0;
	}

	public View getView(final int position, View convertView, final ViewGroup view) {
		// A new view is inflated on every call and convertView is never reused.
		View vw = LayoutInflater.from(mContext).inflate(R.layout.tao_zhuti,
				null);
		ImageView iw = (ImageView) vw
				.findViewById(R.id.tao_zhuti_imageView);
		TextView tv = (TextView) vw.findViewById(R.id.tao_zhuti_TextView);
		ImageView iw2=(ImageView) vw.findViewById(R.id.tao_zhuti_iamgeView2);
		// Only the first cell shows the second image. Cells are never recycled, so the others need
		// no reset.
		if(position>0){
			iw2.setVisibility(View.GONE);
		}
		iw.setImageResource(images[position]);
		tv.setText(iamgeStrs[position]);

	
		return vw;

	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			

		}
	};

}
