/*
 * Shows one singer's songs, fetched page by page from the server, under a header image of the
 * singer that is cached on external storage. onCreate reads the singer data from the launching
 * intent, sets up the list with a load-more footer and starts the first load. Each load runs
 * AsyncTaskLoadFindSong: before the request it hides the footer, then downloads the image and
 * requests one page. When the page has parsed, it stores the page in the shared list field and
 * posts message 4, and the handler appends that page and either advances page and restores the
 * footer or ends paging. Tapping a song hands it to PlayMainActivity as a Player and posts a
 * now-playing notification, and a bottom grid menu offers network settings, an about box and exit.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.MenuGridViewAdapter;
import com.syremex.xiuman.adapter.OnlineRecommandDetailAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.Song;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.util.DownLoad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//在线--热门歌手详情
public class OnlineArtistDetailActivity extends Activity implements
		AbsListView.OnScrollListener {

	private TextView artistDetailText; // 标题

	private Button backbtn;// 返回按钮

	private ListView listView;

	private OnlineRecommandDetailAdapter adapter;

	/**
	 * The adapter is built over this initial empty list, and each load then replaces the field
	 * with the newly parsed page, which the handler passes to adapter.addList.
	 */
	private List<Song> list = new ArrayList<Song>();

	public String localUrl = "/sdcard/music.mp3";

	/**
	 * Sent as the singerId parameter of every page request.
	 */
	private String singId;

	private String artistName;

	private String imageUrl;

	/**
	 * Copied into each Player built when a song is tapped.
	 */
	private String singerOrigin;

	private ImageView bar;

	private TextView text;

	private ImageView singerImg; //显示列表头部歌手图片

	private int clickedPosition;

	RotateAnimation animation;

	private Button loadMoreButton;
	private View loadMoreView;

	/**
	 * The page the next load requests. It starts at 1 and only grows when a loaded page is shown.
	 */
	private int page = 1;
	/**
	 * Total page count from the latest response, compared with page to decide whether the footer
	 * returns.
	 */
	private int pages;

	protected DownLoad dl;

	private Player player;

	/**
	 * May contain backslashes; getImage rewrites them to slashes before using it as a URL.
	 */
	private String artImgUrl; // 大图链接

	/**
	 * Written on the worker thread in doInBackground and read on the UI thread in onPostExecute;
	 * null when storage is unavailable or the download failed.
	 */
	private String artImgPath; // 后台线程存好的大图路径

	private Button playbtn; // 播放按钮

	/**
	 * These values equal grid positions, so they must follow the order of menu_name_arrray.
	 */
	private final int ITEM_UPDATE = 0;
	private final int ITEM_CHECK = 1;
	private final int ITEM_SET = 2;
	private final int ITEM_EXIT = 3;

	/**
	 * Both arrays are read by the same index in getSimpleAapterData, so the image array needs at
	 * least as many entries as the name array.
	 */
	String[] menu_name_arrray = { "刷新", "网络设置", "关于", "退出" };// grid菜单名称
	int[] menu_image_array = { R.drawable.ic_update, R.drawable.ic_checkinternet, R.drawable.ic_set, R.drawable.ic_exist };// grid菜单图标
	private Button menubtn;
	private Button searchbtn;
	private Button speechbtn;
	private LayoutInflater inflate;
	private View menuView;
	private Dialog voicedialog;
	private Dialog menuDialog;
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_playerdetail_view);
		// init calls findViewById, so it has to run after setContentView.
		init();
		menubtn = (Button) findViewById(R.id.menubtn);
		Intent intent = getIntent();
		singId = intent.getStringExtra("singerId");
		artistName = intent.getStringExtra("artistName");
		imageUrl = intent.getStringExtra("imageUrl");
		artImgUrl = intent.getStringExtra("artImgUrl");

		artistDetailText.setText(artistName);

		singerOrigin = intent.getStringExtra("singerOrigin");

		// Adding the footer before setAdapter makes the list wrap the adapter with header and
		// footer support, which lets the handler remove and re-add this footer later.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);

		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		adapter = new OnlineRecommandDetailAdapter(this, list);

		listView.setAdapter(adapter);
		// The position indexes the adapter's song list; the player fields come from the tapped
		// song plus this screen's singer extras.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops whatever is playing before the new song is handed over.
				AppManager.appManager.getPlayerAction().stop();
				AppManager.appManager.getPlayerAction().stop();
				clickedPosition = position;
				player = new Player();
				Song song = adapter.getSlist().get(position);
				player.setSongUri(song.getSongPath());
				player.setSingerName(artistName);
				player.setImageUrl(imageUrl);
				player.setTitle(song.getSongName());
				player.setSongName(song.getSongName());
				player.setId(song.getSongId().toString());
				player.setSingerOrigin(singerOrigin);

				Intent intent = new Intent(OnlineArtistDetailActivity.this, PlayMainActivity.class);
				intent.putExtra("Player", player);
				intent.putExtra("position", position);
				startActivity(intent);

				// Stored in a static field of PlayMainActivity so that class shares the same
				// manager.
				PlayMainActivity.nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (player != null) {
					CharSequence tickerText = player.getTitle();
					CharSequence contentTitle = "正在播放的歌曲";
					CharSequence contentText = player.getTitle();
					int icon = R.drawable.logo;
					// The notification reopens MainActivity, not this screen.
					Notification nc = new Notification(icon, tickerText, 0);
					Intent in = new Intent(OnlineArtistDetailActivity.this, MainActivity.class);
					PendingIntent contentintent = PendingIntent.getActivity(OnlineArtistDetailActivity.this,
							0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
					nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);
					// Using the fixed id 1 means each newly tapped song replaces the previous
					// now-playing notification.
					PlayMainActivity.nfm.notify(1, nc);
				}
			}
		});

		backbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});
		bar.setVisibility(View.VISIBLE);
		// The first load requests page 1.
		loadData();
		inflate = LayoutInflater.from(OnlineArtistDetailActivity.this);
		// The menu is built once here and reused on every press of the menu button; it sits at the
		// bottom-left and closes when touched outside.
		menuView = inflate.inflate(R.layout.gridview_menu, null);
		menuDialog = new Dialog(OnlineArtistDetailActivity.this, R.style.dialogmenu);
		menuDialog.setContentView(menuView);
		Window mWindow = menuDialog.getWindow();
		mWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
		lp.alpha = 2;

		menuDialog.onWindowAttributesChanged(lp);
		menuDialog.setCanceledOnTouchOutside(true);
		// Returning false leaves every key to the dialog's default handling, so Back still
		// dismisses it.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		gridView = (GridView) menuView.findViewById(R.id.gridview_menu);
		gridView.setAdapter(new MenuGridViewAdapter(OnlineArtistDetailActivity.this, getSimpleAapterData(
                menu_name_arrray, menu_image_array)));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case ITEM_UPDATE:
					break;
				// Opens the phone settings component with the roaming action, then closes the
				// menu.
				case ITEM_CHECK:
					// 网络设置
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
				case ITEM_SET:
					// Shows a fixed about text with a single OK button; the menu stays open.
					AlertDialog.Builder ab = new AlertDialog.Builder(OnlineArtistDetailActivity.this);
					ab.setTitle("关于");
					ab
							.setMessage("示例音乐for android\n版本号：V1.0测试版\n\n温馨提示：\n\n示例音乐for android是一款特别为安卓平台用户提供的，示例音乐不对用户收取任何费用，用户在使用示例音乐的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，示例公司不承担任何责任。本软件是由示例\n公司自主开发，非经示例公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。\n知识产权说明\n示例音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。\n用户搜索所得的内容全部来源于网络，示例音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者示例音乐取得了自动生成的到第三方网页的链接的知识产权。任何使用示例音乐的播放行为都必须符合以下条件：\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；\n根据中国相关法律、法规和规范性文件要求，示例音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过示例音乐搜索、链接的内容侵犯其权益时，权利人应事先向示例音乐官方发出书面的“权利通知”，示例音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。\n\n新浪微博：weibo@music.example\n客服QQ：10000000\n官方网站：www.music.example\n官方邮箱：service@music.example");
					ab.setPositiveButton("确定", null);
					ab.show();
					break;
				
				// The menu is cancelled first, then a confirmation dialog is shown; OK ends the
				// whole process with System.exit(0), and cancel only closes the confirmation.
				case ITEM_EXIT:
					menuDialog.cancel();
					final Dialog exitDialog = new Dialog(OnlineArtistDetailActivity.this, R.style.dialogmenu);
					View exitView = inflate.inflate(R.layout.exit_dialog_view, null);
					Button okbtn = (Button) exitView.findViewById(R.id.exit_dialog_quedingbtn);
					Button exitbtn = (Button) exitView.findViewById(R.id.exit_dialog_cancel);
					exitDialog.setContentView(exitView);
					exitDialog.show();
					okbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							System.exit(0);
						}
					});
					exitbtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							exitDialog.cancel();
						}
					});
					break;
				}
			}
		});
		menubtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuDialog.show();
			}

		});
	}

	// 初始化控件
	public void init() {
		// Binds the views and starts the spinner before any data is requested, so it is already
		// turning when onCreate calls loadData.
		artistDetailText = (TextView) findViewById(R.id.TitleText);
		listView = (ListView) findViewById(R.id.online_playerdetail_ListView);
		backbtn = (Button) findViewById(R.id.back_btn);
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);
		singerImg = (ImageView) findViewById(R.id.ArticleImage);
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation = getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
		playbtn = (Button) findViewById(R.id.mainvoice);
		// Opens the player screen in its current state only when AppManager already holds a
		// current player; otherwise the tap does nothing.
		playbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineArtistDetailActivity.this, PlayMainActivity.class);
				if (AppManager.appManager.getCurrentplayer() != null) {
					intent.putExtra("isState", true);
					startActivity(intent);
				}
				
				
			}
			
		});
	}
	// 加载更多
	public void loadMore(View view) {
		
		loadData();
		
	}

	/**
	 * Both values are kept by onScroll and count the footer row as an item.
	 */
	private int visibleLastIndex = 0; // 最后一个可见项的索引
	private int visibleItemCount; // 当前屏幕所显示的项 数

	// 滚动停止在列表末尾时记录日志
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// lastIndex equals the adapter's item count, which is the footer's position; with 20
		// songs, lastIndex is 20.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;
		// Only logs when scrolling stops with the footer as the last visible row; it does not
		// start a load.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");

		}
	}

	// 记录当前可见项
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Example: first visible 5 and 8 rows shown gives visibleLastIndex 12.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	// 连接多线程开始下载
	private void loadData() {
		new AsyncTaskLoadFindSong(OnlineArtistDetailActivity.this).execute();
	}

	private int len;
	private int j;
	// 4：加载完成；7：加载失败；10：开始加载；11：调整歌手图片尺寸
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 4 arrives after onPostExecute has replaced list with the new page.
			if (msg.what == 4) {
				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");
				if(list!=null&&list.size()>0){
					adapter.addList(list);
					// Subtracting the visible count restores the first row seen before loading: 12
					// - 8 + 1 = 5.
					listView.setSelection(visibleLastIndex - visibleItemCount + 1);		
					// With pages = 3, page 1 shown sets page to 2 and restores the footer, page 2
					// sets it to 3, and after page 3 the check 3 < 3 fails, so the footer stays
					// removed and paging ends.
					if (page < pages && page >= 1) {
						listView.addFooterView(loadMoreView);
						page++;
						loadMoreButton.setText("loading...");
						// Only the second text remains on the button.
						loadMoreButton.setText("点击获取更多歌曲");
					} else {
						listView.removeFooterView(loadMoreView);
					}
				}
			} else if (msg.what == 7) {
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");
			} else if (msg.what == 10) {
				listView.removeFooterView(loadMoreView);
			} else if (msg.what == 11) {
				// Sizes are in pixels and only take effect once the view is redrawn.
				singerImg.setMaxHeight(50);
				singerImg.setMinimumHeight(50);
				singerImg.setMaxWidth(50);
				singerImg.setMinimumWidth(50);
				singerImg.invalidate();
			} 
		}

	};

	/**
	 * Runs one page request; the page number is read when doInBackground runs, not when the task
	 * is created.
	 */
	class AsyncTaskLoadFindSong extends AsyncTask<Object, String, Object> {
		private Context context = null;

		public AsyncTaskLoadFindSong(Context mContext) {
			this.context = mContext;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Runs on every load, but getImage returns the cached file path once the image exists,
			// so later pages skip the download.
			artImgPath = getImage();
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("singerId", singId));
			list.add(new BasicNameValuePair("page", page + ""));
			ActionValue actionValue = HTTPtools.invoke("song", "findSong", list);

			// Returns a response only for result code 200 with a result other than "404"; every
			// other case returns null, which onPostExecute turns into message 7, and a null
			// response also posts message 6 first.
			if (actionValue != null) {
				if (actionValue.getResultCode() == 200) {
					if ("404".equals(actionValue.getResult())) {
						actionValue = null;
					}
					return actionValue;
				}
			} else {
				handler.sendEmptyMessage(6);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground starts.
			handler.sendEmptyMessage(10);
		}

		@Override
		protected void onPostExecute(Object result) {

			// Any exception while showing the image, including a null path, is caught and the
			// image is left unchanged.
			try {
				String path = artImgPath;
				System.out.println("path       " + path);
				Uri imuri = Uri.parse(path);
				singerImg.setImageURI(imuri);
			} catch (Exception e) {
			}

			if (result != null) {
				ActionValue actionValue = (ActionValue) result;
				// With a null result no message is sent, so the spinner keeps turning.
				if (actionValue.getResult() != null) {
					Type typeOfT = new TypeToken<List<Song>>() {
					}.getType();					
					pages = actionValue.getPage();
					Log.i("db", String.valueOf(pages));
					
					// The result is parsed as a JSON array of Song; message 4 is then handled on
					// the same UI thread after this method returns.
					list = new Gson().fromJson(actionValue.getResult(), typeOfT);
					handler.sendEmptyMessage(4);
				}
			} else {
				handler.sendEmptyMessage(7);
			}
		}

	}

	// 定义Animation对象,播放等待图片动画
	private RotateAnimation getRotateAnim() {
		// One full turn around the view's centre per second, repeated forever at constant speed.
		RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000); // 时间 1秒
		rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator()); // 匀速旋转
		return rotateAnimation;
	}

	// 存储歌手大图到sd卡，返回歌手大图所在绝对路径
	private String getImage() {
		File outFile = null;
		// Without mounted external storage or an image URL, nothing is downloaded and null is
		// returned.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && artImgUrl != null) {
			URL url = null;
			try {
				// Example: "a\b\c.jpg" becomes "a/b/c.jpg", so both URL parsing and the
				// lastIndexOf("/") below work.
				artImgUrl = artImgUrl.replaceAll("\\\\", "/");
				File sdCardDir = Environment.getExternalStorageDirectory();
				File imageFolder = new File(sdCardDir.getAbsolutePath() + "/xiuman/images");
				if (!imageFolder.exists() && !imageFolder.isDirectory()) {
					imageFolder.mkdirs();
				}
				url = new URL(artImgUrl);
				
				StringBuffer sb = new StringBuffer(artImgUrl);
				// Keeps the last segment with its leading slash, e.g. "/123.jpg", so it can be
				// appended straight to the folder path.
				String imgpath = sb.substring(sb.lastIndexOf("/"), sb.length());

				outFile = new File(imageFolder.getAbsoluteFile() + imgpath);
				
				// An existing file counts as cached and no request is made.
				if (outFile.exists()) {
					return outFile.getAbsolutePath();
				} else {
					System.out.println("into 4");
					// Copies the stream in chunks of up to 1024 bytes until read returns -1.
					OutputStream os = new FileOutputStream(outFile);
					InputStream is = url.openStream();
					byte[] buff = new byte[1024];
					int readed;
					while (true) {
						readed = is.read(buff);
						if (readed == -1) {
							break;
						}
						byte[] temp = new byte[readed];
						System.arraycopy(buff, 0, temp, 0, readed);
						os.write(temp);
					}
					is.close();
					os.close();
					return outFile.getAbsolutePath();
				}
			} catch (Exception ex) {
				// A partly written file is deleted so a later call does not mistake it for a
				// cached image; null is then returned.
				if (outFile != null && outFile.exists()) {
					outFile.delete();
				}
				System.out.println(ex.toString());
			}
		}
		return null;
	}
	
	// 构造菜单数据
	private List<Map<String, Object>> getSimpleAapterData(String[] nameArray, int[] imageArray) {
		// Each map carries the itemText and itemImage keys, one map per menu name, in array order.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < nameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", nameArray[i]);
			map.put("itemImage", imageArray[i]);
			list.add(map);
		}
		return list;
	}
}
