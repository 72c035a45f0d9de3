/*
 * Hosts the app's four tab screens and adds a bottom grid menu, a voice search flow, and a
 * two-press back exit. In the background it also sends a one-time activation report and checks for
 * a newer version. Voice search runs in steps: the search button opens a recording dialog and
 * starts the speech kit. NetListener enables the speak button once connected, and AsrListener
 * starts a loudness-polling thread that feeds mHandler. When recognition returns, showResult swaps
 * the recognized text into the same dialog, and the complete button looks for a matching song
 * locally first, then online, with online results arriving through handler. These steps share the
 * fields voicedialog, v1, speechListView, name, imageView and levelThread, each reassigned as the
 * dialog moves from step to step.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetro.speechkit.SpeechKit;
import com.syremex.xiuman.adapter.MenuGridViewAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.Song;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.resolver.MyResovler;
import com.syremex.xiuman.util.ConnectVar;
import com.syremex.xiuman.util.DisposeResultData;
import com.syremex.xiuman.util.DownLoad;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * As a TabActivity, getTabHost needs the main layout to contain a TabHost with the standard tab
 * widget and content ids.
 */
public class MainActivity extends TabActivity {

	// 文件缓存地址
	public static String localUrl = "/sdcard/name1.mp3";
	AlertDialog.Builder builder;
	private String url;
	private String onLineurl;
	private String id;
	private GridView gridView;
	private Button menubtn;
	private Button searchbtn;
	private Button speechbtn;
	Dialog dialog;
	protected DownLoad dl;
	private Player player;
	LayoutInflater inflater;

	private Button playbtn;// 进入播放界面按钮
	private ProgressBar progressBar;// 进度条
	Handler hh;
	Thread levelThread;
	private int len;

	private String contentName;

	View v1;
	
	private int clickedPosition;// 位置

	private Dialog voicedialog;// 语音对话框

	private TextView speekText;

	private ImageView imageView;// 录音时音量状态显示
	private String name;// 识别语音文字

	private Player matchedPlayer;

	private ListView speechListView;// 语音识别结果并播放列表

	private MyPlayReceiver receiver;

	private SharedPreferences mSharedPreferences;
	private int[] speechingImageView;

	private boolean isMore = true;

	/**
	 * Replaced wholesale by each online result list that handler receives, so row indexes in the
	 * voice result list match indexes here.
	 */
	private List<SongDetail> playlist = new ArrayList<SongDetail>();// 播放列表

	private List<Player> plist = new ArrayList<Player>();
	/**
	 * These serve as menu item ids in onOptionsItemSelected. The value 3 of ITEM_EXIT is also the
	 * message code removed from mHandler's queue.
	 */
	private final int ITEM_UPDATE = 0;
	private final int ITEM_CHECK = 1;
	private final int ITEM_SET = 2;
	private final int ITEM_EXIT = 3;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	private Dialog menuDialog;
	private View menuView;
	private LayoutInflater inflate;
	int count = -1;

	/**
	 * Parallel arrays: entry i of the names pairs with entry i of the images, and the grid
	 * position 0 to 3 selects the matching case in the menu click switch.
	 */
	int[] menu_image_array = { R.drawable.ic_update, R.drawable.ic_checkinternet, R.drawable.ic_set, R.drawable.ic_exist };
	String[] menu_name_arrray = { "反馈", "网络设置", "关于", "退出" };

	int[] menu_image_array2 = {};
	String[] menu_name_arrray2 = { "自动横屏", "笔选模式", "检查网络", "定时刷新", "搜索", "帮助", "关于", "返回" };

	/**
	 * Given to MyResovler in the complete-button path. A message with what 2 shows a single "not
	 * found" row. Any other message is treated as carrying a List of SongDetail in obj.
	 */
	private Handler handler = new Handler() {

		// Rebuilt on every message, so rows from an earlier result never carry over.
		private List<Map<String, String>> namelist;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				namelist = new ArrayList<Map<String, String>>();
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "没有此首歌");
				namelist.add(map);
				speechListView.setAdapter(new SimpleAdapter(MainActivity.this, namelist, R.layout.speech_listview_item, new String[] { "name" }, new int[] { R.id.speech_ListView_TextView }));
			} else {

				// A null or empty list leaves the current adapter and click listener in place, so
				// the dialog keeps showing whatever it showed before.
				playlist = (List<SongDetail>) msg.obj;
				namelist = new ArrayList<Map<String, String>>();
				if (playlist != null && playlist.size() > 0) {
					for (int i = 0; i < playlist.size(); i++) {

						Map<String, String> map = new HashMap<String, String>();
						map.put("name", playlist.get(i).getSong().getSongName());
						namelist.add(map);
					}
					speechListView.setAdapter(new SimpleAdapter(MainActivity.this, namelist, R.layout.speech_listview_item, new String[] { "name" }, new int[] { R.id.speech_ListView_TextView }));
					speechListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Rows were added in playlist order, so position indexes straight into
							// playlist.
							clickedPosition=position;
							if(playlist!=null&&playlist.size()>0){	
								// The Player is built from the tapped row's song and singer, so
								// the playback screen gets path, singer name and image, duration
								// and title.
								player = new Player();
								Song song = playlist.get(position).getSong();
								player.setSongUri(song.getSongPath());
								player.setSingerName(playlist.get(position).getSinger().getSingerName());
								player.setTotalTime(Long.valueOf(song.getSongTime()));
								player.setImageUrl(playlist.get(position).getSinger().getSingerImage());
								player.setTitle(song.getSongName());
								player.setSongName(song.getSongName());
								Intent intent = new Intent(MainActivity.this, PlayMainActivity.class);
								intent.putExtra("Player", player);
								intent.putExtra("position", position);
								startActivity(intent);
								// The dialog is closed and loudness polling stopped before
								// leaving, so mHandler stops swapping the now hidden volume image.
								voicedialog.cancel();
								if (levelThread.isAlive()) {
									levelThread.interrupt();
								}
							}
						}
					});
				}
			}
		};

	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects window features requested after content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// Created here, before any back key can reach dispatchKeyEvent, which schedules its reset
		// task on this timer.
		tExit = new Timer();
		inflater = LayoutInflater.from(this);
		hh = new Handler();
		// mHandler is a field initialized at construction, so it already exists here even though
		// its declaration appears later in the class.
		mHandler.removeMessages(ITEM_EXIT);// 移除未发送执行的消息
		receiver = new MyPlayReceiver();
		menubtn = (Button) findViewById(R.id.menubtn);

		searchbtn = (Button) findViewById(R.id.voiceSearchbtn);

		playbtn = (Button) findViewById(R.id.mainvoice);

		mSharedPreferences = this.getSharedPreferences("AppInfo", Activity.MODE_PRIVATE);

		// The activation report runs off the main thread because it does network I/O. Only a
		// successful report stores 3, so every launch before that retries it.
		int isActived = mSharedPreferences.getInt("IsActived", 0);
		if (isActived != 3) {
			Thread tSendActivedInfo = new Thread(mRunnableSendActived);
			tSendActivedInfo.start();
		}
		// 获取Preferences

		mSharedPreferences = this.getSharedPreferences("AppInfo", Activity.MODE_PRIVATE);
		// This thread writes the latest version and URL into the same preferences. It races with
		// the reads just below, so they may see values saved by an earlier launch.
		new Thread(new Runnable() { public void run() { getApplicationVersionCode(); } }).start();

		// "1.0.0" is the stored default and means no server version is known yet.
		String mVersionCode = mSharedPreferences.getString("LastVersionCode", "1.0.0");
		String mDownloadUrl = mSharedPreferences.getString("LastVersionCodeUrl", "http://203.0.113.10:8080/musicStats/apk/app.apk");

		try {
			PackageManager packageManager = getPackageManager();
			// getPackageName()包名
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);

			// The prompt appears only when the stored version string differs from the installed
			// versionName and is not the default. For example, stored "1.4" with installed "1.3"
			// prompts. Stored "1.0.0" never prompts, and any plain inequality, even toward an
			// older string, also prompts.
			if (!mVersionCode.equals(packageInfo.versionName) && !mVersionCode.equals("1.0.0")) {
				System.out.println(packageInfo.versionName + "      version code");
				AlertDialog.Builder adNewVersion = new AlertDialog.Builder(this);
			
				adNewVersion.setTitle("有可用更新");
				adNewVersion.setMessage("是否现在下载");

				adNewVersion.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mDownloadUrl));
						// The stock browser is tried first, and the catch below falls back to any
						// app that can view the link.
						it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
						try {
							MainActivity.this.startActivity(it);
						} catch (ActivityNotFoundException e) {
							// No stock browser: any app that views the link opens it.
							MainActivity.this.startActivity(it.setComponent(null));
						}
					}
				});
				adNewVersion.setNegativeButton("取消", null);
				adNewVersion.show();
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}

		// Opens the playback screen only if a current player already exists. The intent carries
		// the isState flag and no Player extra.
		playbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
			
				Intent intent = new Intent(MainActivity.this, PlayMainActivity.class);
				if (AppManager.appManager.getCurrentplayer() != null) {
					intent.putExtra("isState", true);
					startActivity(intent);
				}

			}
		});

		getResources();
		// The first tab added, "local", is the one the TabHost shows at start. Each tab hosts its
		// own activity through an intent.
		TabHost tabHost = getTabHost();
		TabHost.TabSpec spec;
		Intent intent;

		intent = new Intent().setClass(this, SearchLoveActivity.class);
		spec = tabHost.newTabSpec("local").setIndicator(addText("新歌抢先听")).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, OnlineMusicActivity.class);
		spec = tabHost.newTabSpec("online").setIndicator(addText("精选音乐")).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, SearchActivity.class);
		spec = tabHost.newTabSpec("show").setIndicator(addText("搜索")).setContent(intent);
		tabHost.addTab(spec);

		intent = new Intent().setClass(this, TaoActivity.class);
		spec = tabHost.newTabSpec("tao").setIndicator(addText("淘淘秀")).setContent(intent);
		tabHost.addTab(spec);

		inflate = LayoutInflater.from(this);
		// The grid menu dialog is built once here and reused by the menu button and both
		// options-menu callbacks.
		menuView = inflate.inflate(R.layout.gridview_menu, null);
		menuDialog =new Dialog(this,R.style.dialogmenu) ;
		menuDialog.setContentView(menuView);		
		Window mWindow = menuDialog.getWindow();
		mWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.alpha = 2.0f;
		menuDialog.onWindowAttributesChanged(lp);
		menuDialog.setCanceledOnTouchOutside(true);
		// Returning false hands every key back to the dialog's default handling, so back still
		// dismisses it.
		menuDialog.setOnKeyListener(new OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}

		});
		gridView = (GridView) menuView.findViewById(R.id.gridview_menu);
		// getSimpleAapterData turns the two parallel arrays into one map per item for the grid
		// adapter.
		gridView.setAdapter(new MenuGridViewAdapter(this, getSimpleAapterData(menu_name_arrray, menu_image_array)));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					Intent intentFeedBack = new Intent(MainActivity.this, SendFeedBackActivity.class);
					startActivity(intentFeedBack);
					menuDialog.dismiss();
					break;
				case 1:
					// Opens the phone app's settings component directly. The catch covers devices
					// without it.
					Intent intentNetwrokSet = new Intent("android.settings.DATA_ROAMING_SETTINGS");
					ComponentName cName = new ComponentName("com.android.phone", "com.android.phone.Settings");
					intentNetwrokSet.setComponent(cName);
					try {
						startActivity(intentNetwrokSet);
					} catch (ActivityNotFoundException e) {
						// Where that settings component is absent, the wireless settings open instead.
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					menuDialog.dismiss();
					break;
				case 2:
					AlertDialog.Builder ab =new AlertDialog.Builder(MainActivity.this);
					ab.setTitle("关于");
					ab.setMessage("秀我音乐for android" +
							"\n版本号：V1.3" +
							"\n" +
							"\n温馨提示：" +
							"\n" +
							"\n秀我音乐for android是一款特别为安卓平台用户提供的，秀我音乐不对用户收取任何费用，用户在使用秀我音乐的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，秀我公司不承担任何责任。本软件是由秀我" +
							"\n公司自主开发，非经秀我公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。" +
							"\n知识产权说明" +
							"\n秀我音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。" +
							"\n用户搜索所得的内容全部来源于网络，秀我音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者秀我音乐取得了自动生成的到第三方网页的链接的知识产权。" +
							"任何使用秀我音乐的播放行为都必须符合以下条件：" +
							"\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；" +
							"\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；" +
							"\n根据中国相关法律、法规和规范性文件要求，秀我音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过秀我音乐搜索、链接的内容侵犯其权益时，权利人应事先向秀我音乐官方发出书面的“权利通知”，秀我音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。" +
							"\n\n" +
							"新浪微博：service@app.example" +
							"\n客服QQ：0000000000" +
							"\n官方网站：www.app.example" +
							"\n");
					ab.setPositiveButton("确定", null);
					ab.show();
					menuDialog.dismiss();
					break;
				// At most one notification is cancelled: the three screens are checked in order
				// and the first with both manager and notification set wins. System.exit then ends
				// the process.
				case 3:
					menuDialog.cancel();
					if (TaoZhuTiActivity.notificationManager != null && TaoZhuTiActivity.notification != null) {
						TaoZhuTiActivity.notificationManager.cancel(10);
					} else if (TaoApplyActivity.notificationManger != null && TaoApplyActivity.notification != null) {
						TaoApplyActivity.notificationManger.cancel(1);
					} else if (TaoDongManActivity.notificationManager != null && TaoDongManActivity.notification != null) {
						TaoDongManActivity.notificationManager.cancel(3);
					}
					System.exit(0);

					break;

				}

			}

		});
		menubtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				menuDialog.show();
			}

		});

		// Each press rebuilds the recording dialog from scratch, reassigning imageView and
		// speechbtn, and pauses current playback. The speech kit is initialized again with a fresh
		// NetListener, which enables the speak button once connected.
		searchbtn.setEnabled(true);
		searchbtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mHandler.removeMessages(ITEM_EXIT);
				AppManager.appManager.getPlayerAction().pause();
				voicedialog = new Dialog(MainActivity.this, R.style.dialog);
				v1 = inflater.inflate(R.layout.speech_customdialog_view, null);
				voicedialog.setContentView(v1);
				imageView = (ImageView) v1.findViewById(R.id.dialog_imageView);

				speechbtn = (Button) v1.findViewById(R.id.speechbtn);
				speechbtn.setBackgroundResource(R.drawable.conect);
				ImageButton ib = (ImageButton) v1.findViewById(R.id.close);
				SpeechKit.initialize(ConnectVar.SPEECH_HOST, ConnectVar.SPEECH_PORT, MainActivity.this.getApplicationContext(), new NetListener(), new Handler());

				speechbtn.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {

						// name is cleared before each recognition, so a stale result cannot be
						// used if this attempt yields nothing.
						speechbtn.setBackgroundResource(R.drawable.speechdown);
						name = null;
						SpeechKit.startRecognition(new AsrListener(), new Handler(), "music");
					}
				});

				voicedialog.show();
				// Interrupting levelThread makes its sleep throw, and the catch ends the polling
				// loop.
				ib.setOnClickListener(new OnClickListener() {

					public void onClick(View v) {
						if (levelThread != null && levelThread.isAlive()) {
							levelThread.interrupt();
						}
						voicedialog.dismiss();

					}
				});

			}
		});

	}

	/**
	 * Created on the main thread with the activity, so its handleMessage runs there. It maps
	 * loudness codes to images: 6 to one, 1 to two, 2 to three, 4 to four, 5 to five. Code 3
	 * leaves the image as it is.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Clears any queued messages with code 3 before acting on the current one.
			mHandler.removeMessages(ITEM_EXIT);// 移除未发送执行的消息
			switch (msg.what) {
			case 1:
				imageView.setBackgroundResource(R.drawable.two);
				break;
			case 2:
				imageView.setBackgroundResource(R.drawable.three);
				break;
			case 3:

				break;
			case 4:

				imageView.setBackgroundResource(R.drawable.four);
				break;
			case 5:
				imageView.setBackgroundResource(R.drawable.five);
				break;

			case 6:
				imageView.setBackgroundResource(R.drawable.one);
				break;
			}
		}

	};

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onPause() {

		super.onPause();
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Kills the app's own process right after the normal teardown, so nothing of this process
		// outlives the activity.
		Process.killProcess(Process.myPid());

	};

	/**
	 * isExit is true during the two-second window after a first back press. isHasBack is only ever
	 * set by task.
	 */
	private boolean isExit = false;
	private boolean isHasBack = false;
	Timer tExit;
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			isHasBack = true;
		}
	};

	/**
	 * Back key events are always consumed, both down and up, and never reach super. Other keys go
	 * through normally. For example, a first press at 0 s arms isExit and schedules a reset at
	 * 2000 ms. A second press at 1.5 s exits, but one at 2.5 s counts as a first press again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			// Repeat count 0 ignores the auto-repeats sent while the key is held.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {

				if (!isExit) {
					// 退出
					isExit = true;
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					if (!isHasBack) {
						tExit.schedule(new TimerTask() { public void run() { isExit = false; } }, 2000);// 启动timer的定时器
					}
				} else {
					// 关闭程序
					this.finish();
					System.exit(0);
				}
			}
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	// 将手机信息发送给服务器，配置文件设3时标识已经发送过数据
	public void sendActivited() {
		// Runs on the background thread started in onCreate. It posts the device id and the
		// current epoch milliseconds, and on a "200" result string stores 3 under IsActived so
		// later launches skip the report.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 取得手机的设备号
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission.
		params.add(new BasicNameValuePair("imei", tm.getDeviceId()));
		params.add((new BasicNameValuePair("dateNow", String.valueOf(Calendar.getInstance().getTimeInMillis()))));
		ActionValue value = HTTPtools.invoke("activate", "add", params);
		if (value != null) {
			System.out.println(value.getResult());
			// 返回200为成功
			if (value.getResult().equals("200")) {
				SharedPreferences.Editor e = mSharedPreferences.edit();
				e.putInt("IsActived", 3);
				e.commit();
			}
		}
	}

	/**
	 * Also runs on a background thread. Unlike the activation report, success here is the integer
	 * result code 200. The version string and download URL are stored for the next onCreate to
	 * compare.
	 */
	public void getApplicationVersionCode() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		ActionValue version = HTTPtools.invoke("versions", "find", params);
		if (version != null) {
			System.out.println(version.getResult());
			if (version.getResultCode() == 200) {

				SharedPreferences.Editor e = mSharedPreferences.edit();

				e.putString("LastVersionCode", version.getVersions());
				e.putString("LastVersionCodeUrl", version.getResult());
				e.commit();
			}

		}

	}

	/**
	 * Wraps sendActivited so onCreate can run it on its own thread.
	 */
	private Runnable mRunnableSendActived = new Runnable() {
		public void run() {
			sendActivited();
		}
	};

	/**
	 * Shows the custom grid dialog instead of a system menu. Returning false keeps the system
	 * options menu from appearing. menuDialog is built in onCreate, so the else branch is the one
	 * normally taken.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		// 显示菜单对话框
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}
		return false;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog == null) {
			menuDialog = new AlertDialog.Builder(this).setView(menuView).show();
		} else {
			menuDialog.show();
		}
		return false;
	}

	/**
	 * For ITEM_UPDATE a confirm dialog appears. Its OK button ends the process. Its cancel button
	 * closes the dialog and clears notification id 1, the id used for the now-playing notice.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case ITEM_UPDATE:

			LayoutInflater inflate = LayoutInflater.from(this);
			final Dialog dialog = new Dialog(this, R.style.dialogmenu);
			View exitView = inflate.inflate(R.layout.exit_dialog_view, null);

			Button okbtn = (Button) exitView.findViewById(R.id.exit_dialog_quedingbtn);
			Button exitbtn = (Button) exitView.findViewById(R.id.exit_dialog_cancel);

			dialog.setContentView(exitView);
			dialog.show();
			okbtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					System.exit(0);

				}
			});

			exitbtn.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.cancel();

					if (PlayMainActivity.nfm != null) {

						PlayMainActivity.nfm.cancel(1);
					}
				}
			});

			break;

		}
		return false;
	}

	/**
	 * Builds one map per name under itemText and itemImage. imageArray needs at least as many
	 * entries as nameArray; with four of each, as in the main menu, the result has four maps.
	 */
	private List<Map<String, Object>> getSimpleAapterData(String[] nameArray, int[] imageArray) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < nameArray.length; i++) {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", nameArray[i]);
			map.put("itemImage", imageArray[i]);
			list.add(map);
		}
		return list;

	}

	/**
	 * Inflates a fresh tab view on every call, since each tab indicator needs its own view. A null
	 * msg leaves the layout's own text.
	 */
	public View addText(String msg) {
		View view = LayoutInflater.from(this).inflate(R.layout.tab_items, null);
		TextView textView = (TextView) view.findViewById(R.id.tab);
		if (msg != null) {
			textView.setText(msg);
		}
		return view;

	}

	/**
	 * Called from onResults with the recognizer's XML. It parses the XML, reads the recognized
	 * text, and swaps the result view into the existing voicedialog. Any exception in parsing or
	 * view setup is only printed, leaving the dialog as it was.
	 */
	public void showResult(String result) {
		Log.i("result", "result1:" + result);
		try {
			DisposeResultData.getInstance();
			DisposeResultData.parseXml(result);

			v1 = inflater.inflate(R.layout.speechresult_view, null);
			speechListView = (ListView) v1.findViewById(R.id.result_textView);
			ImageButton ib = (ImageButton) v1.findViewById(R.id.close);
			Button completebtn = (Button) v1.findViewById(R.id.completebtn);
			Button again = (Button) v1.findViewById(R.id.again);

			if (name != null) {
				name = null;
			}
			// The recognized text comes from DisposeResultData after parseXml, and the complete
			// button later reuses it for matching.
			name = DisposeResultData.getResultContent();

			List<Map<String, String>> namelist = new ArrayList<Map<String, String>>();

			// Without recognized text, a prompt row to speak again is shown in its place.
			if (name != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", name);
				namelist.add(map);

			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "您没有说话，请重新说");
				namelist.add(map);
			}
			speechListView.setAdapter(new SimpleAdapter(MainActivity.this, namelist, R.layout.speech_listview_item, new String[] { "name" }, new int[] { R.id.speech_ListView_TextView }));
			voicedialog.setContentView(v1);
			voicedialog.show();

			ib.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					voicedialog.dismiss();
					if (levelThread.isAlive()) {
						levelThread.interrupt();
					}
				}
			});
			// Rebuilds the same recording dialog as the search button does, after cancelling the
			// current one.
			again.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					voicedialog.cancel();
					AppManager.appManager.getPlayerAction().pause();
					voicedialog = new Dialog(MainActivity.this, R.style.dialog);
					v1 = inflater.inflate(R.layout.speech_customdialog_view, null);
					voicedialog.setContentView(v1);
					imageView = (ImageView) v1.findViewById(R.id.dialog_imageView);

					speechbtn = (Button) v1.findViewById(R.id.speechbtn);
					speechbtn.setBackgroundResource(R.drawable.conect);
					ImageButton ib = (ImageButton) v1.findViewById(R.id.close);
					SpeechKit.initialize(ConnectVar.SPEECH_HOST, ConnectVar.SPEECH_PORT, MainActivity.this.getApplicationContext(), new NetListener(), new Handler());

					speechbtn.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {

							speechbtn.setBackgroundResource(R.drawable.speechdown);
							name = null;
							SpeechKit.startRecognition(new AsrListener(), new Handler(), "music");
						}
					});

					voicedialog.show();
					ib.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							if (levelThread != null && levelThread.isAlive()) {
								levelThread.interrupt();
							}
							voicedialog.dismiss();

						}
					});

				}
			});

			// Switches the dialog to the play view and reassigns speechListView first, so handler
			// fills the new list if the online lookup answers.
			completebtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					v1 = inflater.inflate(R.layout.speech_play_view, null);
					speechListView = (ListView) v1.findViewById(R.id.play_textView);
					ImageButton ib = (ImageButton) v1.findViewById(R.id.closeplay);
					MyResovler resovler = new MyResovler(MainActivity.this, handler);

					// matchedPlayer is a field and is only reassigned when name is non-null.
					if (name != null) {
						matchedPlayer = resovler.getMusicInfoByVoiceResult(name);
					}

					// namelist is the list built in showResult, so the recognized text stays at
					// row 0 and the matched song becomes row 1. Tapping either row starts
					// matchedPlayer.
					if (matchedPlayer != null) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", matchedPlayer.getSongName());
						namelist.add(map);

						speechListView.setAdapter(new SimpleAdapter(MainActivity.this, namelist, R.layout.speech_listview_item, new String[] { "name" }, new int[] { R.id.speech_ListView_TextView }));
						speechListView.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Intent intent = new Intent(MainActivity.this, PlayMainActivity.class);
								intent.putExtra("Player", matchedPlayer);
								intent.putExtra("position", position);
								MainActivity.this.startActivity(intent);
								// Posts the now-playing notice under id 1, the same id the exit
								// dialog's cancel button clears. Its ticker and text are the
								// recognized words, and tapping it reopens this activity.
								PlayMainActivity.nfm = (NotificationManager) MainActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
								CharSequence tickerText = name;
								int icon = R.drawable.logo;
								Notification notification = new Notification(icon, tickerText, 0);
								CharSequence contentTitle = "正在播放的歌曲";

								CharSequence contentText = tickerText;
								Intent in = new Intent(MainActivity.this, MainActivity.class);
								PendingIntent contentintent = PendingIntent.getActivity(MainActivity.this, 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
								notification.setLatestEventInfo(MainActivity.this.getApplicationContext(), contentTitle, contentText, contentintent);
								PlayMainActivity.nfm.notify(1, notification);
								voicedialog.cancel();
								if (levelThread.isAlive()) {
									levelThread.interrupt();
								}
							}
						});
					} else if (matchedPlayer == null) {
						if (name != null) {
							resovler.getMusicByVoiceOnline(name);
						}
					} else {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", "没有匹配到歌曲");
						namelist.add(map);
						speechListView.setAdapter(new SimpleAdapter(MainActivity.this, namelist, R.layout.speech_listview_item, new String[] { "name" }, new int[] { R.id.speech_ListView_TextView }));
					}
					// Shown immediately, even while an online lookup is still pending.
					voicedialog.setContentView(v1);
					voicedialog.show();
					ib.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							voicedialog.dismiss();
							if (levelThread.isAlive()) {
								levelThread.interrupt();
							}
						}
					});

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives the speech kit's connection state. The speak button is enabled only while
	 * connected, and its image changes only on connect.
	 */
	public class NetListener implements SpeechKit.StateChangedListener {

		public void initStateNotify(boolean connected, String serverName) {
			speechbtn.setEnabled(connected);
			if (connected) {
				speechbtn.setBackgroundResource(R.drawable.speechup);
			}

		}
	}

	/**
	 * Recognition callbacks: recording start launches loudness polling, recording end stops it,
	 * and results go to showResult.
	 */
	public class AsrListener implements SpeechKit.RecognitionListener {

		public void onError(int err, String msg) {
			Log.i("speech", "onError");

		}

		public void onRecordingBegin() {

			Log.i("speech", "onRecordingBegin");

			// Polls the audio level every 100 ms and posts a code to mHandler, since only the main
			// thread may change views. The level times 100 gives progress: above 10 to below 20
			// sends 1, 20 to 29 sends 2, 30 to 39 sends 4, 40 and up sends 5, and 10 or less sends
			// 6. For example, a level of 0.25 gives 25, code 2, and the "three" image.
			levelThread = new Thread(new Runnable() {
				public void run() {
					int progress;
					try {
						while (true) {

							progress = (int) (SpeechKit.getAudioLevel() * 100);
							Log.i("state", progress + "");

							if (10 < progress && progress < 20) {
								Log.i("state", progress + "________");
								mHandler.sendEmptyMessage(1);

							} else if (progress >= 20 && progress < 30) {

								Log.i("state", progress + "________1");
								mHandler.sendEmptyMessage(2);

							} else if (progress >= 30 && progress < 40) {

								mHandler.sendEmptyMessage(4);

								Log.i("state", progress + "________2");
							} else if (progress >= 40) {

								mHandler.sendEmptyMessage(5);
								Log.i("state", progress + "________3");

							} else if (progress < 20) {
								mHandler.sendEmptyMessage(6);
							}

							// An interrupt arriving here raises InterruptedException, which the
							// outer catch turns into the end of the loop.
							Thread.sleep(100);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			levelThread.start();

		}

		public void onRecordingDone() {

			Log.i("speech", "onRecordingDone");
			// The recording is over: the loudness loop stops.
			if (levelThread != null) {
				levelThread.interrupt();
			}
			Toast.makeText(MainActivity.this, "识别借宿", Toast.LENGTH_SHORT);
		}

		/**
		 * The raw result string goes straight to showResult, which does the parsing.
		 */
		public void onResults(String results) {
			Log.i("speech", "onResults");
			Log.i("result", "result1:" + results);
			showResult(results);
		}

	}
}
