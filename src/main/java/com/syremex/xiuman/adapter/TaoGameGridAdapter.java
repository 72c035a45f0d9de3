/*
 * Fills a grid with one cell per entry of parallel arrays (icon, name, version, download address),
 * and each cell's button starts one download at a time. A click takes the TaoActivity.index gate
 * and checks the network. It then names the file, tells the owner's handler LOAD_START and hands
 * the address to HttpLoad with this adapter as its listener. Results return through
 * doHttpSuccess(int) or doHttpFailed, pass through handlerThis, and reach the owner as LOAD_OVER,
 * which carries the file name only on success.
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
import com.syremex.xiuman.util.HttpLoad;
import com.syremex.xiuman.view.AppManager;
import com.syremex.xiuman.view.R;
import com.syremex.xiuman.view.TaoActivity;

import java.io.InputStream;

public class TaoGameGridAdapter extends BaseAdapter implements HttpListener {
	private int[] images;
	private String[] imageStrs;
	private String[] urls;
	private String[] versions;
	private Context mContext;
	private String[] bytes;
	private Handler handler;
	/**
	 * Kept because inside the anonymous click listener "this" names the listener, not the adapter,
	 * and HttpLoad needs the adapter itself as its HttpListener.
	 */
	private TaoGameGridAdapter _this;
	/**
	 * File name of the running download, written by onClick and read by handlerThis on success;
	 * the index gate keeps a second click from overwriting it mid-download.
	 */
	String apk;
	private final int Success = 0;
	private final int UNSuccess = 1;
	private final int UNNET = 2;
	/**
	 * This handler receives the result codes posted by doHttpSuccess. A finished download is passed
	 * on as 17, whose owner releases the one-download-at-a-time gate (TaoActivity.index) taken in
	 * onClick; only no network releases it here.
	 */
	Handler handlerThis = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case Success:
				System.out.println("load is ok -->get the InputStream");
				Message done = new Message();
				done.what = TaoActivity.LOAD_OVER;
				done.obj = apk;
				handler.sendMessage(done);
				break;
			case UNSuccess:
				handler.sendEmptyMessage(TaoActivity.LOAD_OVER);
				break;
			case UNNET:
				Toast.makeText(mContext, "当前网络不可用", 3000).show();
				TaoActivity.index--;
				break;
			}
		}
	};

	public TaoGameGridAdapter(Context mContext, int[] images,
			String[] imageStrs, String[] urls, String[] version,
			String[] bytes, Handler handler) {
		this.mContext = mContext;
		this.images = images;
		this.imageStrs = imageStrs;
		this.urls = urls;
		this.handler = handler;
		this.versions = version;
		this.bytes = bytes;
		_this = this;
	}

	public int getCount() {
		// Row count follows images; imageStrs, versions and urls are read at the same position, so
		// each must be at least as long.
		return images.length;
	}

	public Object getItem(int position) {
		return null;

	}

	public long getItemId(int positon) {

		return 0;
	}
	public static int index = 0;
	public View getView(final int position, View convertView, final ViewGroup view) {
		// A new cell is inflated on every call and convertView is not reused, so the click
		// listener below always captures this call's position.
		View vw = LayoutInflater.from(mContext).inflate(
						R.layout.tao_grid_item, null);
		ImageView iw = (ImageView) vw
				.findViewById(R.id.tao_gridView_imageView);
		TextView tv = (TextView) vw.findViewById(R.id.tao_game_list_item_txt);
		TextView versionView = (TextView) vw
				.findViewById(R.id.tao_game_list_item_txt2);
		ImageView iw2 = (ImageView) vw
				.findViewById(R.id.tao_gridView_imageView2);
		// Only the first cell keeps the second image; every later cell hides it.
		if (position > 0) {
			iw2.setVisibility(View.GONE);
		}
		iw.setImageResource(images[position]);
		tv.setText(imageStrs[position]);
		versionView.setText(versions[position]);
		Button btn = (Button) vw.findViewById(R.id.tao_gridBtn);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				System.out.println("position : " + position);
				// TaoActivity.index is 0 only when no download is pending. It is taken here before
				// the network check, and given back once for every outcome: by the owner on 17, or by
				// handlerThis for no network.
				if(TaoActivity.index==0){
					TaoActivity.index++;
					if (!(HTTPtools.isWifiAvailable(mContext)) && !(HTTPtools.isNetAvailable(mContext))) {
						handlerThis.sendEmptyMessage(UNNET);
					} else {
						// For a row named "Foo" the file becomes "Foo.apk", and that name goes to
						// AppManager and to HttpLoad under TaoApplyAdapter.ROOT.
						apk = imageStrs[position] + ".apk";
						System.out.println("game downLoad -->" + apk);
						AppManager.appManager.setApkName(apk);
						handler.sendEmptyMessage(TaoActivity.LOAD_START);
						new HttpLoad(_this, urls[position], 1,
								TaoApplyAdapter.ROOT, apk, handler);
						Toast.makeText(mContext, "开始下载", 3000).show();
					}
				}else{
					Toast.makeText(mContext, "之前的安装包还没下载好，请稍后", Toast.LENGTH_SHORT).show();
				}
			}
		});

		return vw;

	}

	// 打开iternet act
	public void startInternet(String url) {
		// Hands the address to whatever app handles ACTION_VIEW for it, such as a browser for an
		// http address.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content = Uri.parse(url);
		intent.setData(content);
		mContext.startActivity(intent);
	}

	public void doHttpSuccess(String strs) {

	}

	public void doHttpSuccess(InputStream is) {
	}

	public void doHttpSuccess(int res) {

		// obtainMessage starts with what at 0, which equals Success, so a res other than 0 or -1
		// is also reported as success. Sending through handlerThis moves the result onto the
		// thread that built the adapter.
		Message msg = handlerThis.obtainMessage();
		if (res == 0) {
			msg.what = Success;
			HttpLoad.isRunning = false;
		} else if (res == -1) {
			msg.what = UNSuccess;
			HttpLoad.isRunning = false;
		}
		handlerThis.sendMessage(msg);
	}

	public void doHttpSuccess(byte[] bs) {
		
	}

	@Override
	public void doHttpFailed(String failStr) {
		// A download that cannot be fetched ends as a failed one.
		doHttpSuccess(-1);
	}

}
