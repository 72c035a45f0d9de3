/*
 * Shows the songs of one show, loaded from the server one page at a time, under a title image and
 * intro taken from the launching intent. onCreate reads the extras, wires the list, its "load
 * more" footer, the bottom menu dialog and the play button, then starts an AsyncTaskLoad for page
 * 1. The task sends the show id and the current page to HTTPtools on a background thread and
 * fetches the title image there too. Back on the UI thread it parses the JSON into the shared list
 * field, records the page count and posts message 4. The handler appends that page to the adapter,
 * advances page and shows or hides the footer; codes 5 and 7 show error text instead.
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
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.adapter.MenuGridViewAdapter;
import com.syremex.xiuman.adapter.SearchClassifyAdapter;
import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.util.CallBackCode;
import com.syremex.xiuman.util.DownLoad;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class OnlineShowDetailActivity extends Activity implements OnScrollListener {
	public String localUrl = "/sdcard/music.mp3";
	/**
	 * Holds only the page most recently parsed by onPostExecute; each load replaces it, and the
	 * handler appends it to the adapter, which keeps the running total.
	 */
	private List<SongDetail> list = new ArrayList<SongDetail>();
	/**
	 * Last count reported by onScroll; the handler uses it with visibleLastIndex to restore the
	 * scroll position after appending.
	 */
	private int visibleItemCount;

	private View loadMoreView;
	private Button loadMoreButton;
	private SearchClassifyAdapter adapter;
	/**
	 * Adapter index of the last visible row, where the footer counts as the row after the last
	 * song; updated on every onScroll.
	 */
	private int visibleLastIndex = 0;
	/**
	 * One-based page number sent with the next request; only the handler advances it, after a page
	 * has been appended.
	 */
	private int page = 1;
	private ListView listView;
	private Button backbtn;
	private Intent intent;
	private ImageView bar;
	private TextView text;
	protected DownLoad dl;
	private ImageView titleImage;
	private TextView titleText;
	private TextView title;
	private String titleImageUrl;
	private Bitmap titleBitmap; // 后台线程取得的标题图片
	private int showid = 0;
	private Player player;
	private String titleName;
	private String showMusicIntro;

	RotateAnimation animation;
	/**
	 * Total page count reported by the server in the last successful response.
	 */
	private int pages;
	View oldView;
	private Button searchbtn;
	private Button playbtn;
	private int clickedPosition;
	private int len;

	/**
	 * These values are grid positions, so they must follow the order of menu_name_arrray and
	 * menu_image_array.
	 */
	private final int ITEM_UPDATE = 0;
	private final int ITEM_CHECK = 1;
	private final int ITEM_SET = 2;
	private final int ITEM_EXIT = 3;

	private Button menubtn;
	private Dialog menuDialog;
	private GridView gridView;

	String[] menu_name_arrray = { "反馈", "网络设置", "关于", "退出" };
	int[] menu_image_array = { R.drawable.ic_update, R.drawable.ic_checkinternet, R.drawable.ic_set, R.drawable.ic_exist };

	private View menuView;
	private LayoutInflater inflate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because init finds its views by id.
		setContentView(R.layout.search_classify_view);
		init();
		intent = getIntent();
		titleImageUrl = intent.getStringExtra("titleImage");
		titleName = intent.getStringExtra("titleText");
		// Defaults to 0 when the launching intent carries no "id" extra.
		showid = intent.getIntExtra("id", 0);
		showMusicIntro = intent.getStringExtra("titleIntro");
		// The placeholder stays until onPostExecute receives a downloaded bitmap.
		titleImage.setImageResource(R.drawable.defaultimage);
		// The intro is shown only when a title name was passed; the title view gets the name
		// either way.
		if (titleName != null) {
			titleText.setText(showMusicIntro);
		}
		title.setText(titleName);

		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		// The footer is attached before setAdapter, which older platform versions require for
		// addFooterView.
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		// The adapter gets this activity's handler, so any message it posts is handled below on
		// the main thread.
		adapter = new SearchClassifyAdapter(this, list, handler);
		listView.setAdapter(adapter);

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning true consumes the long press, so nothing else handles it.
				return true;
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Playback is stopped before a new Player is built for the tapped song.
				AppManager.appManager.getPlayerAction().stop();
				// 跳转到播放界面
				clickedPosition = position;

				// Each Player field is copied from the SongDetail at the tapped position; the song
				// name fills both title and song name, and the numeric id is stored as text.
				player = new Player();
				SongDetail song = adapter.getList().get(position);
				player.setSongUri(song.getSong().getSongPath());
				player.setSingerName(adapter.getList().get(position).getSinger().getSingerName());
				player.setId(song.getSong().getSongId().toString());
				player.setImageUrl(adapter.getList().get(position).getSinger().getSingerImage());
				player.setTitle(song.getSong().getSongName());
				player.setSongName(song.getSong().getSongName());
				player.setSingerOrigin(adapter.getList().get(position).getSinger().getSingerOrigin());
				Intent intent = new Intent(OnlineShowDetailActivity.this, PlayMainActivity.class);
				intent.putExtra("Player", player);
				intent.putExtra("position", position);
				startActivity(intent);
				// The manager is kept in a static field of PlayMainActivity so that class can
				// reach the same notification.
				PlayMainActivity.nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if (player != null) {
					CharSequence tickerText = player.getTitle();
					CharSequence contentTitle = "正在播放的歌曲";
					CharSequence contentText = tickerText;
					int icon = R.drawable.logo;

					// The song title serves as both ticker and content text; the third argument
					// sets the notification's timestamp to 0.
					Notification nc = new Notification(icon, tickerText, 0);

					Intent in = new Intent(OnlineShowDetailActivity.this, MainActivity.class);
					// FLAG_CANCEL_CURRENT drops any earlier pending intent with request code 0, so
					// a tap always carries this fresh MainActivity intent.
					PendingIntent contentintent = PendingIntent.getActivity(OnlineShowDetailActivity.this, 0, in,
							PendingIntent.FLAG_CANCEL_CURRENT);

					nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);

					// The fixed id 1 means each new song replaces the previous notification rather
					// than adding another one.
					PlayMainActivity.nfm.notify(1, nc);

				}

			}
		});

		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnlineShowDetailActivity.this.finish();

			}
		});

		// load default data
		bar.setVisibility(View.VISIBLE);

		// The first request uses page 1, since no page has been appended yet.
		loadData();

		inflate = LayoutInflater.from(OnlineShowDetailActivity.this);

		/* 自定义菜单弹出框 */
		menuView = inflate.inflate(R.layout.gridview_menu, null);

		// The menu dialog is built once here and reused; menubtn only shows it.
		menuDialog = new Dialog(OnlineShowDetailActivity.this, R.style.dialogmenu);
		menuDialog.setContentView(menuView);

		Window mWindow = menuDialog.getWindow();
		mWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = mWindow.getAttributes();

		mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT); // 设置靠左下对齐
		lp.alpha = 2f;
		menuDialog.onWindowAttributesChanged(lp);
		menuDialog.setCanceledOnTouchOutside(true);// 设置点击外围解散
		menuDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false leaves key handling to the dialog, so Back still closes it.
				return false;
			}
		});

		gridView = (GridView) menuView.findViewById(R.id.gridview_menu);
		gridView.setAdapter(new MenuGridViewAdapter(this, getSimpleAapterData(menu_name_arrray, menu_image_array)));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case ITEM_UPDATE:// 反馈
					
					Intent intentFeedBack = new Intent(OnlineShowDetailActivity.this, SendFeedBackActivity.class);
					OnlineShowDetailActivity.this.startActivity(intentFeedBack);
					menuDialog.dismiss();
					break;
				case ITEM_CHECK:// 网络设置
					Intent intentNetwrokSet = new Intent("android.settings.DATA_ROAMING_SETTINGS");
					ComponentName cName = new ComponentName("com.android.phone","com.android.phone.Settings");
					intentNetwrokSet.setComponent(cName);
					try {
						startActivity(intentNetwrokSet);
					} catch (ActivityNotFoundException e) {
						// Where that settings component is absent, the wireless settings open instead.
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					menuDialog.dismiss();
					break;
				case ITEM_SET:// 关于
					AlertDialog.Builder ab = new AlertDialog.Builder(OnlineShowDetailActivity.this);
					ab.setTitle("关于");
					ab.setMessage("云帆播放器for android\n版本号：V1.0测试版\n\n温馨提示：\n\n云帆播放器for android是一款特别为安卓平台用户提供的，云帆播放器不对用户收取任何费用，用户在使用云帆播放器的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，云帆公司不承担任何责任。本软件是由云帆\n公司自主开发，非经云帆公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。\n知识产权说明\n云帆播放器高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。\n用户搜索所得的内容全部来源于网络，云帆播放器自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者云帆播放器取得了自动生成的到第三方网页的链接的知识产权。任何使用云帆播放器的播放行为都必须符合以下条件：\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；\n根据中国相关法律、法规和规范性文件要求，云帆播放器的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过云帆播放器搜索、链接的内容侵犯其权益时，权利人应事先向云帆播放器官方发出书面的“权利通知”，云帆播放器官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。\n\n新浪微博：weibo@yunfan.example\n客服QQ：10000\n官方网站：www.yunfan.example\n官方邮箱：service@yunfan.example");
					ab.setPositiveButton("确定", null);
					ab.show();
					menuDialog.dismiss();
					break;
				case ITEM_EXIT:// 退出
					menuDialog.cancel();
					((AppManager) OnlineShowDetailActivity.this.getApplication()).setExit(true);
					OnlineShowDetailActivity.this.finish();
					break;
				default:
					break;
				}
			}
		});

		menubtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuDialog.show();
			}

		});
	}

	// 取得四组SimpleAdapter需要的数据
	private List<Map<String, Object>> getSimpleAapterData(String[] name_array, int[] image_array) {
		// Builds one map per menu name, with itemText and itemImage taken from the same index;
		// four names yield four maps, and image_array needs at least as many entries as
		// name_array.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < name_array.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", name_array[i]);
			map.put("itemImage", image_array[i]);
			list.add(map);
		}
		return list;
	}

	public void init() {
		backbtn = (Button) findViewById(R.id.classify_back);
		listView = (ListView) findViewById(R.id.classify_listView);
		bar = (ImageView) findViewById(R.id.pro1);
		text = (TextView) findViewById(R.id.textView1);

		titleImage = (ImageView) findViewById(R.id.imageTitle);
		titleText = (TextView) findViewById(R.id.imageText);

		title = (TextView) findViewById(R.id.classify_titleTextView);
		menubtn = (Button) findViewById(R.id.menubtn);
		playbtn = (Button) findViewById(R.id.mainvoice);
		// Opens the player screen only while a current player exists, passing isState instead of a
		// new Player.
		playbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppManager.appManager.getCurrentplayer() != null) {
					Intent intent = new Intent(OnlineShowDetailActivity.this, PlayMainActivity.class);
					intent.putExtra("isState", true);
					startActivity(intent);
				}
			}
		});

		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);

		// The spinner rotates until the handler cancels it on message 4 or 7; message 5 hides the
		// image instead.
		animation = getRotateAnim();

		bar.setAnimation(animation);
		animation.start();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 songs, itemsLastIndex is 19 and lastIndex is 20, the footer row; reaching it
		// while idle only logs, and the next page is requested through loadMore.
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
			Log.i("LOADMORE", "loading...");
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// For example, first visible row 12 with 9 rows showing gives a last visible index of 20.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	/**
	 * Takes a View so it can serve as a click handler; it ignores the view and requests whatever
	 * page the field currently holds.
	 */
	public void loadMore(View view) {
		loadData(); // 加载更多数据
	}

	private void loadData() {
		new AsyncTaskLoad(this).execute();
	}

	private RotateAnimation getRotateAnim() {
		// Rotates a full turn around the view's centre once per second, at constant speed, without
		// end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}

	/**
	 * Messages that background code posts here are processed on the main thread, so every view
	 * change happens there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 4) {
				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");
				if (list != null && list.size() > 0) {

					adapter.addList(list);
					Log.i("plist", "adpterlistsize" + adapter.getCount());
					// With visibleLastIndex 20 and visibleItemCount 9 this selects row 12, the
					// earlier first visible row, so the appended rows don't move the view.
					listView.setSelection(visibleLastIndex - visibleItemCount + 1);
					// With pages = 3, pages 1 and 2 re-add the footer and advance page to 2 and
					// then 3; after page 3 appends, the test fails and the footer goes away.
					if (page < pages && page >= 1) // 如果有下一页，增加footview，表示数据没有读取完
					{
						listView.addFooterView(loadMoreView);
						page += 1;

						loadMoreButton.setText("loading...");

						loadMoreButton.setText("点击获取更多歌曲");
					} else
						listView.removeFooterView(loadMoreView);
				}

			} else if (msg.what == 5) {// 获取异常，不能获得数据
				bar.setVisibility(View.GONE);
				text.setText("连接不到主机，请查看.....");
			} else if (msg.what == 7) {
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");

			} else if (msg.what == CallBackCode.DIALOG_DENGLU) {
				// Confirming the login dialog opens TaoSheQuActivity; cancelling only closes it.
				final Dialog dialog = new Dialog(OnlineShowDetailActivity.this, R.style.dialogmenu);
				View exitView = LayoutInflater.from(OnlineShowDetailActivity.this).inflate(R.layout.dialog_login_view,
						null);
				Button okbtn = (Button) exitView.findViewById(R.id.login_dialog_quedingbtn);
				Button exitbtn = (Button) exitView.findViewById(R.id.login_dialog_cancel);
				dialog.setContentView(exitView);
				dialog.show();
				okbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();
						Intent intent = new Intent(OnlineShowDetailActivity.this, TaoSheQuActivity.class);
						startActivity(intent);
					}
				});
				exitbtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.cancel();

					}
				});
			} else if (msg.what == 10) {
				// Posted before each request, so the footer is hidden while a page loads and
				// re-added only if more pages remain.
				listView.removeFooterView(loadMoreView);
			}

		}

	};

	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {

		private Context context;

		public AsyncTaskLoad(Context mContext) {
			context = mContext;
		}

		@Override
		protected Object doInBackground(Object... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// Both values are read from the outer fields when the task runs, so the request uses
			// the page number as it stands then.
			list.add(new BasicNameValuePair("id", showid + ""));
			list.add(new BasicNameValuePair("page", page + ""));
			ActionValue actionValue = HTTPtools.invoke("ShowDetail", "find", list);
			if (actionValue != null) {
				if (actionValue.getResultCode() == 200) {
					// A "404" result body counts as failure: returning null makes onPostExecute
					// post message 7.
					if ("404".equals(actionValue.getResult())) {
						actionValue = null;
					} else {
						// The title image is downloaded here because network I/O must stay off the
						// main thread; it is fetched again on every successful page.
						titleBitmap = getBitMap(titleImageUrl);
					}
					return actionValue;
				} else {
					// After message 5 this returns null, so onPostExecute also posts 7; handled in
					// that order, 5 hides the spinner and 7 then replaces the error text.
					handler.sendEmptyMessage(5);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			if (result != null) {
				ActionValue value = (ActionValue) result;
				if (value.getResult() != null) {
					// A TypeToken keeps the element type that erasure would drop, so Gson builds
					// SongDetail objects rather than generic maps.
					Type typeOfT = new TypeToken<List<SongDetail>>() {
					}.getType();
					list = new Gson().fromJson(value.getResult(), typeOfT);

					// pages is set before message 4 is sent, because the handler compares page
					// against it.
					pages = value.getPage();

					Bitmap bm = titleBitmap;
					// getBitMap falls back to the placeholder resource, so this is normally
					// non-null whenever a page was fetched.
					if (bm != null) {
						titleImage.setImageBitmap(bm);
					}

					handler.sendEmptyMessage(4);
				}
			} else {
				handler.sendEmptyMessage(7);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so the footer is removed before the
			// request starts.
			handler.sendEmptyMessage(10);
		}

	}

	private Bitmap getBitMap(String imgUrl) {
		// Starts from the placeholder drawable and replaces it only when the URL is non-null and
		// the stream decodes to a bitmap; any exception during connect or decode is swallowed and
		// the placeholder returned.
		Bitmap mBitmap = null;
		System.out.println("url--->" + imgUrl);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.defaultimage);
		if (imgUrl != null) {
			try {
				URL url = new URL(imgUrl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				InputStream is = conn.getInputStream();
				Bitmap mBitmapNew = BitmapFactory.decodeStream(is);
				if (mBitmapNew != null) {
					mBitmap = mBitmapNew;
				}
			} catch (Exception e) {
			}
		}
		return mBitmap;
	}

}
