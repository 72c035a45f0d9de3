/*
 * Shows the server's chart list with a picture for each chart, and opens the chart detail screen
 * on a tap. init starts the spinner and AsyncTaskLoad. The task's worker thread calls HTTPtools
 * for charts/find, parses the JSON into list, downloads each chart image into images and then
 * sends message 4; failures send 5 or 7. All results reach the views through handler, and
 * onPostExecute does nothing. onStart finishes the screen when the application reports that it is
 * exiting.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.SearchRecommandListViewAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SearchRecommandActivity extends Activity {
	
	private ImageView bar;
	private TextView text;
	private List<SongDetail> list=new ArrayList<SongDetail>();
	private List<Bitmap> images=new ArrayList<Bitmap>();
	private ListView listView;
	RotateAnimation animation;
	/**
	 * Created with the activity on the main thread, so messages from the worker thread are handled
	 * on the main looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				bar.setImageDrawable(null);			
				text.setText("");
				if(list!=null&&list.size()>0){
					// The adapter pairs list and images by index. The click listener is attached
					// only when there are rows.
					listView.setAdapter(new SearchRecommandListViewAdapter(SearchRecommandActivity.this,list,images));
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(SearchRecommandActivity.this,SearchRecommandDetailActivity.class);
							// Passes the chart's picture URL with backslashes replaced, plus its
							// title, intro and id, to the detail screen.
							intent.putExtra("titleImage", list.get(position).getCharts().getChartsImage().replaceAll("\\\\", "/"));
							intent.putExtra("titleText", list.get(position).getCharts().getTitle());
							intent.putExtra("titleIntro", list.get(position).getCharts().getChartsIntro());
							intent.putExtra("id", list.get(position).getCharts().getId());
							startActivity(intent);
						}
					});
				}
			}else if(msg.what==5){
				bar.setVisibility(View.GONE);
				text.setText("连接不到主机，请查看.....");
			}else if(msg.what==7){
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");
			}
		}
	};
	@Override
	protected void onStart() {
		super.onStart();
		AppManager appM=(AppManager)getApplication();
		// Checked on every start, so coming back to this screen after the app has been marked as
		// exiting closes it.
		if (appM.isExit()) {// 判断程序是否退出
			SearchRecommandActivity.this.finish();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_recommand_view);
		init();
		listView.setCacheColorHint(Color.TRANSPARENT);
	}
	
	public void  init(){	
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		// The task starts before listView is looked up. This works because message 4 is handled on
		// the main looper only after onCreate has returned, and listView is set by then.
		new AsyncTaskLoad(SearchRecommandActivity.this).execute();
		listView=(ListView)findViewById(R.id.search_recomand_listView);
	}
	private RotateAnimation getRotateAnim() {

		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);

		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
	
	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {
		private Context context;
		public AsyncTaskLoad(Context mContext){
			this.context=mContext;		
		}
		@Override
		protected Object doInBackground(Object... params) {
			List<NameValuePair> listnvp = new ArrayList<NameValuePair>();
			ActionValue actionValue = HTTPtools.invoke("charts", "find",listnvp);						
				// A code-200 "404" body ends with no message at all, and any other code sends
				// message 5. Only a remaining value goes on to parsing.
				if (actionValue != null) {
					if (actionValue.getResultCode() == 200) {
						
						if ("404".equals(actionValue.getResult())) {				
							actionValue = null;
						}
					}else{//主机和网络没能连接上
						SearchRecommandActivity.this.handler.sendEmptyMessage(5);
						actionValue = null;
					}
					if (actionValue != null) {			
						if (actionValue.getResult() != null) {				
							// 解析Json
							Type type = new TypeToken<List<SongDetail>>() {
							}.getType();
							SearchRecommandActivity.this.list = new Gson().fromJson(actionValue.getResult(), type);

							 // images is filled in the same order as list, so index i in the
							 // adapter pairs a chart with its picture. Each download blocks until
							 // done, and all finish before message 4. A body that Gson reads as
							 // null leaves list null, which message 4 checks.
							 for (int i = 0; list != null && i <list.size(); i++) {
								 SearchRecommandActivity.this.images.add(getBitMap(list.get(i).getCharts().getChartsImage().replaceAll("\\\\", "/")));
							 }
							// 发送消息
							SearchRecommandActivity.this.handler.sendEmptyMessage(4);
						}else{//没有网络数据
							// A null body stops the spinner through message 7.
							SearchRecommandActivity.this.handler.sendEmptyMessage(7);
						}
					}
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
	}
	/**
	 * Starts from the default picture and returns it unless a download decodes. A failed
	 * connection or undecodable data both keep the default, so each chart still adds one entry to
	 * images. It runs on the task's worker thread and blocks until the stream is read.
	 */
	private Bitmap getBitMap(String imageUrl){
		System.out.println(imageUrl);
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
		URL url = null;  
        HttpURLConnection connection = null;  
        InputStream is;
		try {
			url = new URL(imageUrl);
			connection = (HttpURLConnection) url.openConnection();  
	        is = connection.getInputStream();  
	        Bitmap mBitmapNew = BitmapFactory.decodeStream(is);
	        is.close();
	        connection.disconnect();
	        // decodeStream yields null for data it cannot decode, which keeps the default.
	        if(mBitmapNew!=null){
	        	mBitmap=mBitmapNew;
	        }
		} catch (Exception e) {
			if(connection!=null){
				connection.disconnect();
			}
		}         
       return mBitmap;
	}
}
