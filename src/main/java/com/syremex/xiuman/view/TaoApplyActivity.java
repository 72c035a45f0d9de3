/*
 * Shows a list of seven downloadable apps under a rotating banner gallery, and reports download
 * state in one status-bar notification. Per-app data from parallel arrays become maps that are
 * handed to TaoApplyAdapter together with the handler. The handler's message codes move the
 * notification from connecting, through a percentage, to a tap-to-install entry, and then open the
 * package installer for the saved file. A background thread started in onCreate posts a
 * gallery-advance message every five seconds until onDestroy clears its flags. The handler relies
 * on the static notification fields that onCreate creates.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import com.syremex.xiuman.util.SDCardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Runnable so the activity itself is the body of the gallery timer thread started at
 * the end of onCreate.
 */
public class TaoApplyActivity extends Activity implements Runnable {

	private TaoApplyActivity activity;
	private LinearLayout layout;
	/**
	 * Every notify and cancel uses this one id, so each update replaces the same notification
	 * instead of adding another.
	 */
	public static final int Notificatin_id = 1;
	private ListView listView;
	private TextView textView;
	private ImageView imageView;
	private final int LOAD_SUCCESS = 0;
	private RotateAnimation animation;
	private List<HashMap<String, String>> datas = null;
	Gallery gallery;
	View view;
	/**
	 * The length of this array sets the number of rows, and the other four arrays are read at the
	 * same index, so each must have at least as many entries.
	 */
	private int[] gridImages = { R.drawable.tao_apply_show,
			R.drawable.baoruanzhuomian, R.drawable.baoruanyuedu,
			R.drawable.tao_apply_sing, R.drawable.tao_apply_elictric,
			R.drawable.tao_apply_film, R.drawable.tao_apply_listen };
	private String[] gridTxt = { "秀桌面", "宝软桌面", "宝软阅读器", "唱吧", "360省电王", "观影电影",
			"安卓听书" };
	private String[] version = { "版本1.5", "版本1.5.1", "版本1.0.4", "版本1.1.2",
			"版本1.4.1.0014", "版本2.0.6", "版本1.9.9" };
	private String[] bytes = { "6540KB", "48835KB", "4.07MB", "7544KB", "1840KB",
			"4545KB", "5541KB" };
	private String[] urls = {
			"http://apps.vendor.example/xiuman_launcher.apk",
			"http://d1.brcdn.cn/data/d/soft/2012/07/19/1_BaoruanLauncher/BaoruanLauncher.apk",
			"http://d1.brcdn.cn/data/d/soft/2012/07/23/1_readerV1.0.4_baoruan0720/readerV1.0.4_baoruan0720.apk",
			"http://d1.brcdn.cn/data/d/soft/2012/07/18/775567cb1bd8d.apk",
			"http://d1.brcdn.cn/data/d/soft/2012/07/09/905705c.apk",
			"http://d1.brcdn.cn/data/d/soft/2012/07/09/1_guanying01.038.38/guanying01.038.38.apk",
			"http://d1.brcdn.cn/data/d/soft/2012/07/19/35174e23725.apk" };
	private TaoApplyAdapter adapter;
	String dirPath;
	public static boolean isRunning = false;
	// 本界面已销毁:旋转后新界面会在旧线程醒来前把共用的 isRunning 重新置为 true
	private boolean destroyed = false;

	/**
	 * Static, so they are reachable without an instance, and each onCreate replaces them with new
	 * objects.
	 */
	public static NotificationManager notificationManger;
	public static Notification notification;

	/**
	 * Stays null until a LOAD_OVER message arrives with a file name.
	 */
	Uri uri;
	// 16: refresh notification, 17: download finished, 7: progress,
	// 12: show install notification, UPDATE: advance gallery
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == TaoActivity.LOAD_START) {
				notificationManger.notify(Notificatin_id, notification);
			} else if (msg.what == TaoActivity.LOAD_OVER) {
				// The shared counter is decremented on every LOAD_OVER, whether or not a file name
				// came with it.
				TaoActivity.index--;
				if (msg.obj != null) {
					// The queued PROGRESS_OVER runs only after this method returns, and by then
					// uri below is set, so that branch builds its install intent for this file.
					handler.sendEmptyMessage(TaoActivity.PROGRESS_OVER);
					apkName = (String) msg.obj;
					System.out.println("apk---->name--->" + apkName);
					Toast.makeText(activity, "下载成功,该apk保存于SD卡xiuman目录下",
							Toast.LENGTH_LONG).show();
					// For a name such as a.apk, the path is SDROOT followed by ROOT, a separator
					// and a.apk.
					dirPath = SDCardManager.SDROOT + TaoApplyAdapter.ROOT
							+ File.separator + apkName;
					System.out.println("install  Nmae-->" + dirPath);
					uri = Uri.fromFile((new File(dirPath)));
					Intent intent = new Intent();
					// 执行动作
					intent.setAction(Intent.ACTION_VIEW);
					// 执行的数据类型
					intent.setDataAndType(uri,
							"application/vnd.android.package-archive");
					// NEW_TASK lets the installer open in its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			} else if (msg.what == TaoActivity.LOAD_PROGRESS) {
				if (msg.obj != null) {
					try {
						// obj is read as an Integer percent, so 42 gives the text ending in 42%
						// and a bar at 42 of 100; an object of another type throws, and the catch
						// removes the notification.
						notification.contentView.setTextViewText(R.id.notice_text,
								"当前下载进度" + (Integer) msg.obj + "%");
						notification.contentView
								.setProgressBar(R.id.notice_progress, 100,
										(Integer) msg.obj, false);
						notificationManger.notify(Notificatin_id, notification);
					} catch (Exception e) {
						notificationManger.cancel(Notificatin_id);
					}
				} else {
					// A null obj means no percentage yet, so only the text changes and the bar
					// keeps its last value.
					notification.contentView.setTextViewText(R.id.notice_text,
							"正在联网下载中...");
					notificationManger.notify(Notificatin_id, notification);
				}
			} else if (msg.what == TaoActivity.PROGRESS_OVER) {
				// Replaces the contentIntent set in onCreate, so tapping the finished notification
				// opens the installer for uri, with the bar drawn full.
				Intent intent = new Intent();
				// 执行动作
				intent.setAction(Intent.ACTION_VIEW);
				// 执行的数据类型
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pending = PendingIntent.getActivity(activity, 0,
						intent, 0);
				notification.contentIntent = pending;
				notification.contentView.setTextViewText(R.id.notice_text,
						"下载完成,点击安装");
				notification.contentView.setProgressBar(R.id.notice_progress,
						100, 100, false);
				notificationManger.notify(Notificatin_id, notification);
			} else if (msg.what == UPDATE) {
				// Wraps around: with four gallery items, auto runs 1, 2, 3, then 4 resets to 0.
				if (auto >= gallery.getCount()) {
					auto = 0;
				}
				gallery.setSelection(auto);
			}
		}
	};
	private String apkName;
	private int auto = 0;
	private final int UPDATE = 18;

	// Advances the gallery every five seconds while running
	@Override
	public void run() {
		// Checking destroyed as well means a replacement activity setting the static flag back to
		// true cannot keep this thread alive.
		while (isRunning && !destroyed) {
			// Incremented before the sleep, so the first post, five seconds in, selects index 1.
			auto++;
			try {
				// An interrupt is only logged; the loop goes on and still posts an update.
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
		setContentView(R.layout.tao_apply);
		activity = this;
		datas = new ArrayList<HashMap<String, String>>();
		// The image entry holds the resource id as a decimal string.
		for (int i = 0; i < gridImages.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", gridTxt[i]);
			map.put("version", version[i]);
			map.put("byte", bytes[i]);
			map.put("image", gridImages[i] + "");
			map.put("url", urls[i]);
			if (map != null) {
				datas.add(map);
			}
		}

		initView();

		notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// One Notification object is built here and changed in place by every handler branch.
		notification = new Notification(android.R.drawable.stat_sys_download,
				"正在下载", System.currentTimeMillis());

		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.notice);

		// The bar starts at 0 of a maximum of 100, matching the percent values used by
		// LOAD_PROGRESS.
		notification.contentView.setProgressBar(R.id.notice_progress, 100, 0,
				false);
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, 0);
		notification.contentIntent = pending;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		view = LayoutInflater.from(activity).inflate(R.layout.taogallery, null);
		gallery = (Gallery) view.findViewById(R.id.tao_gallery);
		GalleryImageAdapter galleryAdapter = new GalleryImageAdapter(activity);
		gallery.setAdapter(galleryAdapter);
		gallery.setSelection(0);
		listView = (ListView) findViewById(R.id.tao_apply_listView);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// The gallery is added as a list header before setAdapter, because older platform versions
		// reject headers added afterwards.
		listView.addHeaderView(view);
		// The adapter gets the handler along with the row maps.
		adapter = new TaoApplyAdapter(datas, activity, handler);
		listView.setAdapter(adapter);
		gallery.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 3 open ADActivity with a page address, positions 1 and 2 open
				// OnlineShowDetailActivity with title, intro, id and image extras, and any other
				// position does nothing.
				switch (position) {
				case 0:
					String url = "http://www.vendor-home.example/";
					Intent intent = new Intent(activity,ADActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
					break;
				case 1: {
					Intent detail = new Intent(activity,
							OnlineShowDetailActivity.class);
					detail.putExtra("titleText", "夏日甜蜜恋曲精选");
					detail.putExtra(
							"titleIntro",
							"火辣辣的夏天来了！眯起眼睛仰望那艳阳高照，炎热的天气，让人心跳加快，体内的躁动已经快要抑制不住，渴望奔向一场心动的爱情。牵起彼此的手，大声喊出“我要我们在一起”，在这个夏，谈一场酣畅淋漓的恋爱吧！");
					detail.putExtra("id", 21);
					detail.putExtra("titleImage", R.drawable.taoge_4);
					startActivity(detail);
				}
					break;
				case 2: {
					Intent detail = new Intent(activity,
							OnlineShowDetailActivity.class);
					detail.putExtra("titleText", "屌丝之歌");
					detail.putExtra(
							"titleIntro",
							"大帝召唤，众屌丝报到！越来越多的青年投奔组织，队伍日渐壮大。爱情，呵呵，女神都围着高富帅转，想什么呢你……事业走了，爱情飞了，屌丝还有什么？音乐，还有音乐，依然眷顾着广大屌丝。献给屌丝的歌，听了你就会懂！");
					detail.putExtra("id", 22);
					detail.putExtra("titleImage", R.drawable.taoge_3);
					startActivity(detail);
				}
					break;
				case 3: {String url1 = "http://apps.vendor.example/DownloadShowMClient.aspx";
				Intent intent1 = new Intent(activity,ADActivity.class);
				intent1.putExtra("url", url1);
				startActivity(intent1);

				}
					break;
				}
			}
		});
		// The flag is set before the thread starts, so its loop condition holds on the first
		// check.
		isRunning = true;
		new Thread(activity).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The thread sees these flags only after its current sleep ends, so one more UPDATE
		// message may still arrive after destruction.
		isRunning = false;
		destroyed = true;
	}

	public void initView() {
		layout = (LinearLayout) findViewById(R.id.tao_theme_layout);
		// The views are looked up inside the theme layout, which must contain both ids.
		textView = (TextView) layout.findViewById(R.id.tao_theme_text);
		imageView = (ImageView) layout.findViewById(R.id.tao_theme_image);
		textView.setVisibility(View.VISIBLE);
		imageView.setVisibility(View.VISIBLE);
		animation = getRotateAnim();
		imageView.setAnimation(animation);
		animation.start();
	}

	private RotateAnimation getRotateAnim() {
		// Spins the image a full turn around its own centre once a second, at constant speed, with
		// no end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000l);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

}
