/*
 * Shows a list of downloadable games under a header gallery that auto-advances every five seconds,
 * and reports download progress in a status-bar notification. onCreate builds one shared
 * Notification, wires the views, hands the five game arrays and the handler to the list adapter,
 * then starts this activity as a background thread. That thread bumps auto and posts UPDATE; the
 * handler moves the gallery. Download messages reaching the handler update the notification, and a
 * finished download with a file name launches the package installer and turns the notification
 * into a tap-to-install entry.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.adapter.GalleryImageAdapter;
import com.syremex.xiuman.adapter.TaoApplyAdapter;
import com.syremex.xiuman.adapter.TaoGameGridAdapter;
import com.syremex.xiuman.util.HttpLoad;
import com.syremex.xiuman.util.SDCardManager;

import java.io.File;

/**
 * 东漫界面视图
 */
public class TaoDongManActivity extends Activity implements Runnable {
	/**
	 * Kept in step with imageStrs, version, bytes and urls: entry i of each of the five arrays
	 * belongs to the same game, and all hold twelve entries.
	 */
	private int[] images = { R.drawable.crazyfruit, R.drawable.ai4,
			R.drawable.computer, R.drawable.eyuaixizao, R.drawable.haizeiwang,
			R.drawable.huochezhihui, R.drawable.mao3, R.drawable.oumijia,
			R.drawable.football2012, R.drawable.xiaojingling,
			R.drawable.zhijian2, R.drawable.zuizhonghuanxiang3 };

	private String[] imageStrs = { "疯狂彩虹果", "艾诺迪亚4", "电脑防守", "鳄鱼爱洗澡", "海贼王",
			"火车指挥官", "冒险岛3代", "欧米茄英雄", "欧洲杯足球2012", "小精灵", "指尖赛车2",

			"最终幻想3" };

	private String[] version = { "版本1.0", "版本3.0.0.5061Beta", "版本2.2", "版本1.0.4",
			"版本4.0", "版本1.5.1", "版本2.0", "版本2.1.4", "版本1.5", "版本2.3", "版本1.0.3",
			"版本1.1.5" };

	private String[] bytes = { "6540KB", "1440KB", "2510KB", "3542KB",
			"6540KB", "6250KB", "7841KB", "6451KB", "6640KB", "7547KB",
			"4425KB", "6540KB" };

	private String[] urls = {
			"http://d1.cdn.example/data/d/game/2012/07/18/319574fe0a74ee2.apk",
			"http://d1.cdn.example/data/d/game/2012/06/06/9195609.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/498735465d5.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/7510c.apk",
			"http://d1.cdn.example/data/d/game/2012/06/28/316341c314b35d5.apk",
			"http://d1.cdn.example/data/d/game/2012/07/06/324723344bd89ef4f7fdf3.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/8890ede6ca887501.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/95446839b23.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/63341f.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/263640b7560950c7e3f5.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/332ab.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/84927937a.apk", };

	private ListView listView;
	private LinearLayout layout;
	private TextView textView;

	private RotateAnimation animation;
	private ImageView imageView;
	Gallery gallery;// 画廊

	View view;
	private TaoGameGridAdapter adapter;
	/* 用于记录自动播放的索引变化 */
	private static int auto = 0;
	/**
	 * Shares the handler's switch with the TaoActivity codes and 13, so it must differ from them;
	 * duplicate case labels would not compile.
	 */
	private final int UPDATE = 18;

	TaoDongManActivity _this;
	/* 表示线程是否运行 */
	public static boolean isRunning = false;
	/* 本界面已销毁:旋转后新界面会在旧线程醒来前把共用的 isRunning 重新置为 true */
	private boolean destroyed = false;

	HttpLoad load;

	/* 通知显示画面更新 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE:
				// Wraps once auto reaches the item count; with four items, auto 4 resets to 0, so
				// the fifth tick shows the first image again.
				if (auto >= gallery.getCount()) {
					auto = 0;
				}
				gallery.setSelection(auto);
				break;
			case TaoActivity.LOAD_OVER:
				// Decremented for every finished download, whether it succeeded or failed.
				TaoActivity.index--;
				if (msg.obj != null) {
					// 实现文件下载后,自动装载该APK
					handler.sendEmptyMessage(13);
					Toast.makeText(_this, "下载成功,该apk保存于SD卡xiuman目录下",
							Toast.LENGTH_LONG).show();

					apkName = (String) msg.obj;
					System.out.println("游戏---> " + apkName);
					// Joins the SD root, the adapter's ROOT folder and the name, e.g. name a.apk
					// gives SDROOT + ROOT + "/a.apk" on a platform whose separator is "/".
					dirPath = SDCardManager.SDROOT + TaoApplyAdapter.ROOT
							+ File.separator + apkName;

					System.out.println("install  Nmae-->" + dirPath);
					uri = Uri.fromFile(new File(dirPath));

					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Opens the installer at once, besides the notification entry that case 13
					// prepares.
					startActivity(intent);

				} else {
					Toast.makeText(_this, "下载失败", 3000).show();
				}
				break;
			case TaoActivity.LOAD_START:
				// Shows the notification with the empty progress bar set in onCreate.
				notificationManager.notify(Notificaion_ID, notification);
				break;
			case 13:
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				PendingIntent pdIntent = PendingIntent.getActivity(_this, 0,
						intent, 0);

				// Replaces the onCreate intent with one pointing at the downloaded file; together
				// with FLAG_AUTO_CANCEL, tapping it opens the installer and removes the entry.
				notification.contentIntent = pdIntent;

				notification.contentView.setTextViewText(R.id.notice_text,
						"下载完成,点击安装");
				notification.contentView.setProgressBar(R.id.notice_progress,
						100, 100, false);

				notificationManager.notify(Notificaion_ID, notification);

				break;
			case TaoActivity.LOAD_PROGRESS:
				if (msg.obj != null) {
					// Expects msg.obj to be an Integer percent, e.g. 42 gives text ending "42%"
					// and a bar at 42 of 100; if the cast or update throws, the notification is
					// cancelled.
					try {

						notification.contentView.setTextViewText(
								R.id.notice_text, "当前下载进度" + (Integer) msg.obj
										+ "%");

						notification.contentView.setProgressBar(
								R.id.notice_progress, 100, (Integer) msg.obj,
								false);

						notificationManager.notify(Notificaion_ID, notification);
					} catch (Exception e) {
						notificationManager.cancel(Notificaion_ID);
					}

				} else {
					// A null payload only changes the text and leaves the bar where it was.
					notification.contentView.setTextViewText(R.id.notice_text,
							"正在联网下载中...");
					notificationManager.notify(Notificaion_ID, notification);
				}
				break;

			}

		}

	};
	/**
	 * Static and reassigned in every onCreate, so the most recently created instance's manager and
	 * notification are the ones shared.
	 */
	public static NotificationManager notificationManager;

	private String apkName;
	String dirPath;
	Uri uri;

	/**
	 * Every notify and cancel uses this one ID, so each update replaces the single entry instead
	 * of adding another.
	 */
	public static final int Notificaion_ID = 3;

	public static Notification notification;

	@Override
	public void run() {
		while (isRunning && !destroyed) {
			// Incremented before sleeping, so the first UPDATE, five seconds after start, selects
			// index 1; the flags are rechecked only after each sleep, so one more UPDATE can
			// follow onDestroy.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tao_connect_dongman);
		_this = this;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Built once and mutated for every later state; notify must be called again after each
		// change for it to appear.
		notification = new Notification(
				android.R.drawable.stat_sys_download, "正在下载",
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notice);
		notification.contentView.setProgressBar(R.id.notice_progress, 100, 0,
				false);
		// uri is not yet set when this intent is built; case 13 later swaps in an intent carrying
		// the downloaded file.
		Intent intent = new Intent();

		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pdIntent = PendingIntent.getActivity(_this, 0, intent, 0);
		notification.contentIntent = pdIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		initView();
		// 添加画廊
		view = LayoutInflater.from(_this).inflate(R.layout.taogallery, null);

		// The gallery lives in its own layout and becomes the list header, so it scrolls with the
		// games; it is added before setAdapter, as ListView required on older platform versions.
		gallery = (Gallery) view.findViewById(R.id.tao_gallery);
		GalleryImageAdapter galleryAdapter = new GalleryImageAdapter(_this);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(0);

		// 获取视图ListView
		listView = (ListView) findViewById(R.id.tao_game_listView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.addHeaderView(view);

		// Receives the handler so download messages it posts arrive in handleMessage.
		adapter = new TaoGameGridAdapter(this, images, imageStrs, urls,
				version, bytes, handler);
		listView.setAdapter(adapter);

		gallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only positions 0 to 3 do anything: 0 and 3 open ADActivity with a url extra,
				// while 1 and 2 open OnlineShowDetailActivity with title, intro, numeric id and
				// image resource.
				switch (position) {
				case 0:
					String url = "http://www.music-site.example/";
					Intent newIntent = new Intent(_this, ADActivity.class);
					newIntent.putExtra("url", url);
					startActivity(newIntent);

					break;

				case 1:
					// 显示夏日甜蜜曲精选
					Intent intent = new Intent(_this,
							OnlineShowDetailActivity.class);
					intent.putExtra("titleText", "夏日甜蜜恋曲精选");
					intent.putExtra(
							"titleIntro",
							"火辣辣的夏天来了！眯起眼睛仰望那艳阳高照，炎热的天气，让人心跳加快，体内的躁动已经快要抑制不住，渴望奔向一场心动的爱情。牵起彼此的手，大声喊出“我要我们在一起”，在这个夏，谈一场酣畅淋漓的恋爱吧！");
					intent.putExtra("id", 21);
					intent.putExtra("titleImage", R.drawable.taoge_4);
					startActivity(intent);

					break;
				case 2:
					Intent intent01 = new Intent(_this,
							OnlineShowDetailActivity.class);
					intent01.putExtra("titleText", "屌丝之歌");
					intent01.putExtra(
							"titleIntro",
							"大帝召唤，众屌丝报到！越来越多的青年投奔组织，队伍日渐壮大。爱情，呵呵，女神都围着高富帅转，想什么呢你……事业走了，爱情飞了，屌丝还有什么？音乐，还有音乐，依然眷顾着广大屌丝。献给屌丝的歌，听了你就会懂！");
					intent01.putExtra("id", 22);
					intent01.putExtra("titleImage", R.drawable.taoge_3);
					startActivity(intent01);

					break;
				case 3:
					String showmUrl = "http://client.example/DownloadClient.aspx";
					Intent showmIntent = new Intent(_this, ADActivity.class);
					showmIntent.putExtra("url", showmUrl);
					startActivity(showmIntent);
					break;

				}

			}
		});
		// Set before the thread starts so its loop condition holds on the first check.
		isRunning = true;
		new Thread(_this).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the loop for this instance's thread; destroyed keeps it ended even if a new
		// instance sets isRunning true again.
		isRunning = false;
		destroyed = true;
	}

	/**
	 * Must run after setContentView, since it finds views in the inflated layout; it makes the
	 * theme text and image visible and starts the image spinning.
	 */
	public void initView() {
		layout = (LinearLayout) findViewById(R.id.tao_theme_layout);
		textView = (TextView) layout.findViewById(R.id.tao_theme_text);
		imageView = (ImageView) layout.findViewById(R.id.tao_theme_image);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		animation = getRotateAnim();
		imageView.setAnimation(animation);
		animation.start();
	}

	private RotateAnimation getRotateAnim() {
		// Pivots on the image centre and turns 360 degrees each second, repeating forever; the
		// linear interpolator keeps the speed constant.
		RotateAnimation animation = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

}
