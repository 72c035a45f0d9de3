/*
 * Shows a grid of marks fetched from the server and opens the detail screen for a tapped one.
 * onCreate calls init, which starts a spinning progress image and launches AsyncTaskLoad. The
 * task's worker thread calls HTTPtools for mark/findMark, and the outcome reaches mHandler as
 * message 1, 2 or 3. The handler stops the spinner and either shows an error text or hands the
 * parsed list to the adapter. onPostExecute writes list before sending message 2, and the handler
 * reads it afterwards.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.SearchMarkAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class SearchMarkActivity extends Activity {

	private TextView text;
	private ImageView bar;
	private RotateAnimation animation;
	private SearchMarkAdapter adapter;
	private GridView gridView;
	private List<SongDetail> list=new ArrayList<SongDetail>();
	String[] mark_name_arrray = {"周杰伦","夜曲","依然爱你","张学友","嘻嘻哈哈","在一起"};
	/**
	 * Created in a field initializer while the activity is built on the main thread, so it is
	 * bound to the main looper and handles messages there even when they are sent from the task's
	 * worker thread.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("连接不到主机，请检查网络.....");
				break;
			case 2:

				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");
				// list was replaced by the Gson result in onPostExecute just before message 2 was
				// sent.
				adapter.addList(list);
				break;
			case 3:

				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("没有网络数据，稍后重试.....");
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_mark_view);
		
		init();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchMarkActivity.this,SearchMarkDetailActivity.class);
				// position indexes the adapter's own list, which message 2 filled, so the name
				// sent is the tapped cell's.
				intent.putExtra("markName", adapter.getList().get(position).getMark().getMarkName());
				startActivity(intent);
			}
	});
	}

	public void init() {
		gridView = (GridView) findViewById(R.id.gridview_mark);
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		// No list is passed here; message 2 later supplies the rows through addList.
		adapter = new SearchMarkAdapter(this, null);
		gridView.setAdapter(adapter);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		new AsyncTaskLoad().execute();
	}

	/**
	 * One full turn about the view's centre (0.5 of its own width and height) every 1000 ms,
	 * repeated without end at constant speed because of the linear interpolator; it runs until a
	 * handler message cancels it.
	 */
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
		@Override
		protected Object doInBackground(Object... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			ActionValue actionValue = HTTPtools.invoke("mark", "findMark", list);						
				// A null from invoke, or code 200 with the body "404", reaches onPostExecute as
				// null and sends message 3. Other 200 responses go on to parsing, and any other
				// code sends message 1.
				if (actionValue != null) {
					if (actionValue.getResultCode() == 200) {
						
						if ("404".equals(actionValue.getResult())) {				
							actionValue = null;
						}
						return actionValue;
					}else{//主机和网络没能连接上
						// The task is cancelled after this message, so onPostExecute does not post
						// message 3 over this text.
						SearchMarkActivity.this.mHandler.sendEmptyMessage(1);
						cancel(false);
					}
				}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {			
				ActionValue value = (ActionValue) result;			
				// A null body sends no message, so the spinner keeps turning.
				if (value.getResult() != null) {				
					// 解析Json
					Type type = new TypeToken<List<SongDetail>>() {
					}.getType();
					SearchMarkActivity.this.list = new Gson().fromJson(value.getResult(), type);
					// 发送消息
					SearchMarkActivity.this.mHandler.sendEmptyMessage(2);
				}
			}else{//没有网络数据
				SearchMarkActivity.this.mHandler.sendEmptyMessage(3);
			}
		}

	}
}
