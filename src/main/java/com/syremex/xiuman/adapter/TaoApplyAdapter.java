/*
 * Lists downloadable apps from maps holding "name", "version", "image" (a resource id stored as a
 * string) and "url", and starts an APK download when a row's button is pressed. A click goes ahead
 * only while TaoActivity.index is 0. It then raises index, checks for Wi-Fi or another network,
 * and posts LOAD_START to the owner's handler. It also records the APK name in AppManager and
 * hands this adapter to HttpLoad as its listener. doHttpSuccess(int), which doHttpFailed also
 * reaches, turns a result code into a message on resultHandler. That handler forwards LOAD_OVER to
 * the owner, or shows a toast and lowers index when there is no network.
 */
package com.syremex.xiuman.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.service.HttpListener;
import com.syremex.xiuman.util.DownLoad;
import com.syremex.xiuman.util.HttpLoad;
import com.syremex.xiuman.view.AppManager;
import com.syremex.xiuman.view.R;
import com.syremex.xiuman.view.TaoActivity;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class TaoApplyAdapter extends BaseAdapter implements HttpListener{

	private List<HashMap<String, String>> strs = null;
	/**
	 * Filled as rows are drawn, so getItem returns null for a position that has not been shown
	 * yet.
	 */
	private HashMap<Integer,String> urls = null;
	private Context mContext;
	/**
	 * Name of the most recently started APK, sent to the owner with LOAD_OVER on success.
	 */
	private String apk;
	private DownLoad load;
	/**
	 * Self-reference used inside the click listener, where this would mean the listener.
	 */
	TaoApplyAdapter adapter;
	/**
	 * Relative folder handed to HttpLoad as the download target.
	 */
	public static String ROOT = "xiuman"+File.separator+"apps";
	public static int index = 0;
	/**
	 * Message codes for resultHandler: GET means success, UNGet means failure, and UNNET means no
	 * network.
	 */
	public static final int GET = 1;
	public static final int UNNET = 2;
	public static final int UNGet = 0;
	private Handler handler;
	private File file;
	public TaoApplyAdapter(List<HashMap<String, String>> strs,
			Context mContext, Handler handler) {
		super();
		this.strs = strs;
		this.mContext = mContext;
		this.handler = handler;
		adapter = this;
		this.urls = new HashMap<Integer, String>();
	}

	@Override
	public int getCount() {
		return strs.size();
	}

	@Override
	public Object getItem(int position) {
		
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.tao_apply_list_item, null);
			holder = new ViewHolder();
			holder.text1 = (TextView) convertView.findViewById(R.id.tao_apply_grid_item_txt1);
			holder.text2 = (TextView) convertView.findViewById(R.id.tao_apply_grid_item_txt2);
			holder.btn = (Button) convertView.findViewById(R.id.tao_apply_grid_item_btn);
			holder.image = (ImageView) convertView.findViewById(R.id.tao_apply_grid_item_iv);
			holder.image2 = (ImageView) convertView.findViewById(R.id.tao_apply_grid_item_iv2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();

		}
		// Positions 0, 1 and 2 show the second image and later rows hide it, which also resets a
		// recycled row.
		if(position <= 2){
			holder.image2.setVisibility(View.VISIBLE);
		}else{
			holder.image2.setVisibility(View.GONE);
			
		}
		holder.text1.setText(strs.get(position).get("name"));//设置文字
		holder.text2.setText(strs.get(position).get("version"));
		// The "image" string must parse as an int, or Integer.parseInt throws
		// NumberFormatException.
		holder.image.setImageResource(Integer.parseInt(strs.get(position).get("image")));
		// Recorded on each draw, so a row's URL becomes available through getItem only once the
		// row has been shown.
		urls.put(position, strs.get(position).get("url"));
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("position : "+position);
				// TaoActivity.index acts as a one-download gate: a click starts only at 0, and the
				// increment blocks further clicks until index is lowered again.
				if(TaoActivity.index == 0){
					TaoActivity.index++;
					if(HTTPtools.isWifiAvailable(mContext)
							||(HTTPtools.isNetAvailable(mContext))){
						handler.sendEmptyMessage(TaoActivity.LOAD_START);
						apk = strs.get(position).get("name")+".apk";
						AppManager.appManager.setApkName(apk);
						new HttpLoad(adapter,strs.get(position).get("url"),1,ROOT,apk,handler);
						Toast.makeText(mContext, "开始下载", 3000).show();
					}else{
						// With no network, the click is reported as UNNET, which shows a toast and
						// lowers the gate that was just raised.
						resultHandler.sendEmptyMessage(UNNET);	
					}
				}else{
					Toast.makeText(mContext, "之前的安装包还没下载好，请稍后", 3000).show();
				}
			}
		});
		return convertView;
	}

	public void startInternet(String url){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		this.mContext.startActivity(intent);
	}

	@Override
	public void doHttpSuccess(String strs) {

		
		
	}
	/**
	 * Created with no looper argument, so it is bound to the thread that builds the adapter. It
	 * turns download results into owner messages and toasts.
	 */
	Handler resultHandler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case UNGet:	//下载失败
				handler.sendEmptyMessage(TaoActivity.LOAD_OVER);
				Toast.makeText(mContext, "下载失败,请重试!", 3000).show();
				// The owner lowers the gate on 17, once per finished download.
				break;
			case GET:   //下载成功
				System.out.println("msg--->1....");
				Message msg2 = new Message();
				// The APK name travels in obj so the owner can tell which file finished.
				msg2.obj = apk;
				msg2.what = TaoActivity.LOAD_OVER;
				handler.sendMessage(msg2);
				break;
			case UNNET: //网络问题
				Toast.makeText(mContext, "当前网络不可用", 3000).show();
				TaoActivity.index--;
				break;
			default : break;
			}	
		
		};
	};
	@Override
	public void doHttpSuccess(int SDResult) {
		// Clears HttpLoad's running flag before reporting, for both success and failure.
		HttpLoad.isRunning = false;
		
		Message msg = resultHandler.obtainMessage();
		// Only 0 and -1 are mapped. Any other code leaves what at the 0 set by obtainMessage,
		// which resultHandler handles as UNGet, a failure.
		if(SDResult == 0){
			msg.what = GET;
		}else if(SDResult == -1){
			msg.what = UNGet;
		}
		resultHandler.sendMessage(msg);
	}

	@Override
	public void doHttpSuccess(byte[] arrByte) {
		
		
	}

	@Override
	public void doHttpSuccess(InputStream is) {
		
		
	}

	@Override
	public void doHttpFailed(String failStr) {
		// A download that cannot be fetched ends as a failed one.
		doHttpSuccess(-1);
	}
	
	
	/**
	 * Holds a row's views in its tag so that a recycled convertView skips the findViewById
	 * lookups.
	 */
	class ViewHolder{
		TextView text1,text2,text3;
		ImageView image,image2;
		Button btn;
	}
	
}
