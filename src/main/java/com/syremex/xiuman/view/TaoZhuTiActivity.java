/*
 * Shows a spinning loading icon, a gallery that advances every five seconds, and a three-column
 * grid of theme packages; tapping a grid cell downloads the matching apk and walks a status-bar
 * notification from start through progress to tap-to-install. A background thread running run()
 * posts UPDATE messages, and the handler moves the gallery selection. HttpLoad reports back
 * through the HttpListener callbacks and through messages to that same handler. The static index
 * lets only one download run at a time, and initView must run before any download because it
 * creates the shared notification and manager.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.adapter.GalleryImageAdapter;
import com.syremex.xiuman.adapter.TaoApplyAdapter;
import com.syremex.xiuman.adapter.TaoZhutiGridAdapter;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.service.HttpListener;
import com.syremex.xiuman.util.HttpLoad;
import com.syremex.xiuman.util.SDCardManager;

import java.io.File;
import java.io.InputStream;

public class TaoZhuTiActivity extends Activity implements HttpListener,
		Runnable {
	private TaoZhuTiActivity context;
	private LinearLayout layout;
	private TextView textView;
	private ImageView imageView;
	private Animation animation;
	private TaoZhutiGridView gridView;
	private TaoZhutiGridAdapter gridAdapter;

	private Gallery gallery;

	public static boolean isRunning = false;//判断当前界面是否存在
	private boolean destroyed = false;//本界面已销毁:旋转后新界面会在旧线程醒来前把共用的 isRunning 重新置为 true

	/**
	 * images, iamgeStrs and urls are parallel arrays of nine entries each, indexed by grid
	 * position: position i shows images[i] and iamgeStrs[i], downloads urls[i] and saves the file
	 * as iamgeStrs[i] plus ".apk".
	 */
	private int[] images = {
			R.drawable.dangbuzhudeyouhu,
			R.drawable.huolaliren,
			R.drawable.jirufengxingshi,
			R.drawable.jinfameinv,
			R.drawable.londonom,
			R.drawable.moguixingang,
			R.drawable.shenseduyao,
			R.drawable.xiaoqingxin,
			R.drawable.gainianche
	};

	private String[] iamgeStrs = {
			"挡不住的诱惑",
			"火辣丽人",
			"疾如旋踵的行驶",
			"金发美女",
			"伦敦奥运会",
			"柔情似海的魔鬼性感",
			"深色毒药(阿曼)",
			"野外小清新",
			"优美帅气概念车"
	};
	private String[] urls = {
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3973",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3976",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3977",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3905",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3934",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3929",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3964",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3918",
			"http://www.portal-a.example/ashx/ThemeDown.ashx?id=3877"
	};

	/**
	 * 全局Notification管理器
	 */
	public static NotificationManager notificationManager;
	/**
	 * Created in initView and then changed in place by the handler cases, which re-post it under
	 * Notification_id each time.
	 */
	public static Notification notification;

	/**
	 * Message codes for the handler switch; all the codes are distinct, so each message reaches
	 * exactly one case.
	 */
	public static final int DOWNPROGRESS = 0x07;
	public static final int Notification_id = 10;
	private static final int NOTICATION_INSTALL = 11;

	public final int HttpSuccess = 0x08;
	public final int HttpFailed = 0x01;
	public final int SHOW_DIALOG = 0x02;
	public final int HttpStart = 0x03;
	public final int SDCARD_SUCESS = 0x04;
	public final int SDCARD_FAILED = 0x05;
	public final int UNNET = 0x06;
	public final int UPDATE = 0x12;

	/**
	 * Static file name of the apk being downloaded, set when a grid cell is clicked and later used
	 * to build the install path.
	 */
	private static String apk;
	String dirPath;
	Uri uri;

	/**
	 * Gallery position counter, raised by the background loop and wrapped back to 0 by the UPDATE
	 * case.
	 */
	int auto = 0;//定义自动轮播

	/**
	 * The handler is created while the activity is being constructed on the main thread, so every
	 * case runs on the UI thread and may touch views and show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpSuccess:
				// A completion that carries an obj is only logged; a null obj means the file is
				// finished, so the download guard is released and the installer is started.
				if (msg.obj != null) {
					System.out.println("完全下载完成");
				} else {
					// This message is queued, so it runs only after this case has finished and uri
					// has been set below; the notification then points at the new file.
					handler.sendEmptyMessage(NOTICATION_INSTALL);
					Toast.makeText(context, "下载成功,该apk保存于SD卡xiuman目录下", Toast.LENGTH_LONG).show();
					index--;
					// For example, with apk "火辣丽人.apk" the path is SDROOT + ROOT + separator +
					// "火辣丽人.apk".
					dirPath = SDCardManager.SDROOT + TaoApplyAdapter.ROOT + File.separator + apk;
					System.out.println("install  Nmae-->" + dirPath);
					uri = Uri.fromFile(new File(dirPath));
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(uri, "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
				break;
			case HttpFailed:
				Toast.makeText(context, "下载失败", 3000).show();
				index--;
				// A failed download removes the progress notification and releases the guard so
				// another cell can be tapped.
				notificationManager.cancel(Notification_id);
				break;
			case SHOW_DIALOG:

				break;
			case HttpStart:
				notificationManager.notify(Notification_id, notification);
				break;
			case SDCARD_SUCESS:

				break;
			case SDCARD_FAILED:

				break;
			case DOWNPROGRESS:
				// obj holds the percentage as an Integer: with 42 the text reads "当前下载进度42%" and
				// the bar shows 42 of 100. A null obj shows the connecting text instead.
				if (msg.obj != null) {

					try {
						notification.contentView.setTextViewText(R.id.notice_text, "当前下载进度" + (Integer) msg.obj + "%");
						notification.contentView.setProgressBar(R.id.notice_progress, 100, (Integer) msg.obj, false);
						notificationManager.notify(Notification_id, notification);
					} catch (Exception e) {
						notificationManager.cancel(Notification_id);
					}
				} else {
					notification.contentView.setTextViewText(R.id.notice_text, "正在联网下载中...");
					notificationManager.notify(Notification_id, notification);
				}
				break;
			case UNNET:
				Toast.makeText(context, "当前网络不可用", 3000).show();
				// Releases the guard taken in the grid click when no network was found.
				index--;
				break;
			// Replaces the notification's tap action with an installer intent for uri and fills
			// the bar to 100.
			case NOTICATION_INSTALL:
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
				notification.contentIntent = pendingIntent;
				notification.contentView.setTextViewText(R.id.notice_text, "下载完成,点击安装");
				notification.contentView.setProgressBar(R.id.notice_progress, 100, 100, false);
				notificationManager.notify(Notification_id, notification);
				break;
			case UPDATE:
				// Wraps the counter: if the gallery held four items, auto going from 3 to 4 resets
				// to 0, so the selection cycles 1, 2, 3, 0.
				if (auto >= gallery.getCount()) {
					auto = 0;
				}
				gallery.setSelection(auto);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Static download guard: 0 means no download is in flight. The grid click raises it, and
	 * success with a null obj, failure or no network lowers it.
	 */
	public static int index = 0;

	/**
	 * Raises auto before each five-second sleep, so the first move is to item 1. The flags are
	 * checked only before the sleep, so one more UPDATE can still be posted after onDestroy.
	 */
	public void run() {
		while (isRunning && !destroyed) {
			auto++;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			msg.what = UPDATE;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tao_connect_zhuti);
		this.context = this;
		// Set before the thread starts so its loop is entered; gallery is assigned below, well
		// before the first UPDATE arrives five seconds later.
		isRunning = true;
		new Thread(this).start();
		// Must come before any grid click, because it creates the notification manager and
		// notification that the handler uses.
		initView();

		gallery = (Gallery) findViewById(R.id.tao_gallery);
		GalleryImageAdapter adapter = new GalleryImageAdapter(context);
		gallery.setAdapter(adapter);
		gallery.setSelection(0);

		/**
		 * 给gallery设置点击事件
		 */
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
				// Positions 0 and 3 open ADActivity with a url extra; 1 and 2 open
				// OnlineShowDetailActivity with a title, intro, id and image; any other position
				// does nothing.
				switch (postion) {
				case 0:
					String url = "http://www.portal-b.example/";
					Intent newIntent = new Intent(context, ADActivity.class);
					newIntent.putExtra("url", url);
					startActivity(newIntent);
					break;
				//夏日甜蜜恋曲精选
				case 1:
					Intent intent = new Intent(context, OnlineShowDetailActivity.class);
					intent.putExtra("titleText", "夏日甜蜜恋曲精选");
					intent.putExtra("titleIntro", "火辣辣的夏天来了！眯起眼睛仰望那艳阳高照，炎热的天气，让人心跳加快，体内的躁动已经快要抑制不住，渴望奔向一场心动的爱情。牵起彼此的手，大声喊出“我要我们在一起”，在这个夏，谈一场酣畅淋漓的恋爱吧！");
					intent.putExtra("id", 21);
					intent.putExtra("titleImage", R.drawable.taoge_4);
					startActivity(intent);
					break;
				//屌丝之歌
				case 2:
					Intent intent1 = new Intent(context, OnlineShowDetailActivity.class);
					intent1.putExtra("titleText", "屌丝之歌");
					intent1.putExtra("titleIntro", "大帝召唤，众屌丝报到！越来越多的青年投奔组织，队伍日渐壮大。爱情，呵呵，女神都围着高富帅转，想什么呢你……事业走了，爱情飞了，屌丝还有什么？音乐，还有音乐，依然眷顾着广大屌丝。献给屌丝的歌，听了你就会懂！");
					intent1.putExtra("id", 22);
					intent1.putExtra("titleImage", R.drawable.taoge_3);
					startActivity(intent1);
					break;
				case 3:
					String url2 = "http://portal-c.example/DownloadClient.aspx";
					Intent newIntent1 = new Intent(context, ADActivity.class);
					newIntent1.putExtra("url", url2);
					startActivity(newIntent1);
				}
			}

		});
		/**
		 * 给gridView设置主题点击事件
		 */
		gridView = (TaoZhutiGridView) findViewById(R.id.tao_zhuti_gridView);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(10);
		gridAdapter = new TaoZhutiGridAdapter(images, iamgeStrs, urls, this);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// The guard is raised before the network check, and the no-network path lowers it
				// again through UNNET.
				if (index == 0) {
					index++;
					System.out.println("........" + position);
					if (HTTPtools.isWifiAvailable(context)
							|| HTTPtools.isNetAvailable(context)) {
						// The display name becomes the saved file name and is also handed to
						// AppManager and HttpLoad. HttpStart shows the notification before the
						// load begins.
						apk = iamgeStrs[position] + ".apk";
						AppManager.appManager.setApkName(apk);
						handler.sendEmptyMessage(HttpStart);
						new HttpLoad(context, urls[position], 1, TaoApplyAdapter.ROOT, apk, handler);
						Toast.makeText(context, "开始下载", 3000).show();
					} else
						handler.sendEmptyMessage(UNNET);
				} else {
					Toast.makeText(context, "之前的安装包还没下载好，请稍后", 3000).show();
				}
			}
		});
	}


	protected void onStart() {
		super.onStart();
		// TaoActivity.isRunning is set true here and cleared in onPause and onDestroy.
		TaoActivity.isRunning = true;
	}

	protected void onDestroy() {
		super.onDestroy();
		TaoActivity.isRunning = false;
		// Clearing both flags ends the slideshow loop once its current sleep returns.
		isRunning = false;
		destroyed = true;
	}

	/**
	 * Opens the given address in whatever app handles ACTION_VIEW for that Uri.
	 */
	public void startInternet(String url) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		startActivity(intent);
	}

	public void initView() {
		layout = (LinearLayout) findViewById(R.id.tao_theme_layout);
		textView = (TextView) layout.findViewById(R.id.tao_theme_text);
		imageView = (ImageView) layout.findViewById(R.id.tao_theme_image);
		textView.setVisibility(View.VISIBLE);// 设置文本显示
		imageView.setVisibility(View.VISIBLE);// 设置图片显示
		animation = getRotateAnim();
		imageView.setAnimation(animation);

		// The notification starts with an empty progress bar; its tap action uses the current uri
		// until NOTICATION_INSTALL replaces it, and FLAG_AUTO_CANCEL removes it once tapped.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download, "正在下载", System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notice);
		notification.contentView.setProgressBar(R.id.notice_progress, 100, 0, false);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * One full turn per second around the view's own centre, repeating forever at a constant
	 * speed.
	 */
	private RotateAnimation getRotateAnim() {
		//表示是以自己为圆心旋转
		RotateAnimation r = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		r.setDuration(1000);
		r.setRepeatCount(Animation.INFINITE);
		r.setInterpolator(new LinearInterpolator());//动画速率变化率
		return r;
	}

	public void doHttpSuccess(InputStream in) {

	}

	public void doHttpSuccess(byte[] bytes) {

	}

	/**
	 * 0 posts HttpSuccess with a null obj, which takes the install branch; -1 posts HttpFailed;
	 * any other value posts nothing. HttpLoad.isRunning is cleared before either message is sent.
	 */
	public void doHttpSuccess(int SDResult) {
		System.out.println("写入返回值--->  " + SDResult);
		Message msg = null;
		if (SDResult == 0) {
			msg = handler.obtainMessage();
			msg.what = HttpSuccess;
			HttpLoad.isRunning = false;
			handler.sendMessage(msg);
		} else if (SDResult == -1) {
			msg = handler.obtainMessage();
			msg.what = HttpFailed;
			HttpLoad.isRunning = false;
			handler.sendMessage(msg);
		}
	}

	public void doHttpSuccess(String httpResult) {
	}

	public void doHttpFailed(String exception) {
		// A download that cannot be fetched ends as a failed one.
		doHttpSuccess(-1);
	}

	protected void onPause() {
		TaoActivity.isRunning = false;
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

}
