/*
 * Shows three swipeable pages inside a ViewPager: a list of apps, a list of games and a grid of
 * themes. Three header labels and a sliding underline image follow the selected page. Downloads
 * report back through one Handler, which is also passed to the app and game adapters and to
 * HttpLoad. Its messages update one shared status-bar notification and, on success, open the
 * package installer for the saved file. The static counter index lets a theme click start a
 * download only when it is zero, and UNCONNECT or LOAD_OVER lower it again. While isRunning is
 * set, run posts UPDATE every five seconds to step the gallery selection.
 */
package com.syremex.xiuman.view;

import android.app.ActivityGroup;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.syremex.xiuman.view.R;
import com.syremex.xiuman.adapter.TaoApplyAdapter;
import com.syremex.xiuman.adapter.TaoGameGridAdapter;
import com.syremex.xiuman.adapter.TaoViewPagerAdapter;
import com.syremex.xiuman.adapter.TaoZhutiGridAdapter;
import com.syremex.xiuman.entity.TaoEntity;
import com.syremex.xiuman.online.util.HTTPtools;
import com.syremex.xiuman.service.HttpListener;
import com.syremex.xiuman.util.HttpLoad;
import com.syremex.xiuman.util.SDCardManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//应用、游戏、主题三个标签页的下载界面
public class TaoActivity extends ActivityGroup implements Runnable,HttpListener {

	/**
	 * One notification object serves every download. It is built once in initNotification and then
	 * changed in place by the handler, so each update replaces the same status-bar entry under
	 * Notificatin_id.
	 */
	public static Notification notification;
	public static NotificationManager notificationManger;
	//开始下载
	public static final int LOAD_START = 16;
	//下载结束
	public static final int LOAD_OVER = 17;
	//Notification ID
	public static final int Notificatin_id = 1;
	//用于Notification通知下载进度
	public static final int LOAD_PROGRESS = 7;
	//下载完成,通知点击安装
	public static final int PROGRESS_OVER = 12;
	//轮播图片切换
	public static final int UPDATE = 18;

	//当前网络不可用
	public static final int UNCONNECT = 0;
	//正在进行的下载数
	public static int index = 0;

	private TabHost tabHost;
	//ViewPager中的各个页面
	private View appView,gameView,themeView,galleryView;
	/**
	 * Holds this activity so the anonymous listeners and the handler can use it as a Context.
	 */
	private TaoActivity activity;
	//上下整个ViewPager
	private List<View> views;
	private ViewPager viewPager;
	private ListView appListView;
	private ListView gameListView;
	private GridView gridView;

	private TextView tab1,tab2,tab3;
	//标题图片对象，该例中图片即下面的一条线
	private ImageView tabImage;
	//当前页卡编号
	private int currentItem = 0;
	
	//标题图片宽度
	private int bmWith = 0;
	//标题图片偏移量
	private int offset = 0;
	//屏幕尺寸
	DisplayMetrics dm;
	//应用结合
	private List<HashMap<String,String>> appDatas = null;
	/**
	 * Parallel arrays: entry i of appImageLists, appTxts, appVersions, appBytes and urls together
	 * make one app row in onCreate, so all five must keep the same length and order.
	 */
	private int[] appImageLists = {R.drawable.xiuzhuomian,R.drawable.baoruanzhuomian,R.drawable.baoruanyuedu,
			R.drawable.changba,R.drawable.shendianwang,R.drawable.guanyingdianying,R.drawable.tingshu};
	private String[] appTxts = {"秀桌面","宝软桌面","宝软阅读器","唱吧","360省电王","观影电影","安卓听书"};
	private String[] appVersions = {"版本:1.5","版本:1.5.1","版本:1.0.4","版本:1.1.2","版本:1.4.1.0014","版本:2.0.6","版本:1.9.9"};
	private String[] appBytes = {"6540KB","48835KB","4.07MB","7544KB","1840KB","4545KB","5541KB"};
	private String[] urls =
		{"http://apps.example/xiuman_launcher.apk",
		"http://d1.cdn.example/data/d/soft/2012/07/19/1_BaoruanLauncher/BaoruanLauncher.apk",
		"http://d1.cdn.example/data/d/soft/2012/07/23/1_readerV1.0.4_baoruan0720/readerV1.0.4_baoruan0720.apk",
		"http://d1.cdn.example/data/d/soft/2012/07/18/775567cb1bd8d.apk",
		"http://d1.cdn.example/data/d/soft/2012/07/09/905705c.apk",
		"http://d1.cdn.example/data/d/soft/2012/07/09/1_guanying01.038.38/guanying01.038.38.apk",
		"http://d1.cdn.example/data/d/soft/2012/07/19/35174e23725.apk"};
	
	private List<TaoEntity> taos;
	
	//游戏界面
	private int[] gameImages = {R.drawable.crazyfruit,R.drawable.ai4,R.drawable.computer,R.drawable.eyuaixizao,R.drawable.haizeiwang,R.drawable.huochezhihui,
			R.drawable.mao3,R.drawable.oumijia,R.drawable.football2012,R.drawable.xiaojingling,R.drawable.zhijian2,R.drawable.zuizhonghuanxiang3};
	/**
	 * Game arrays are parallel in the same way and are handed unchanged to TaoGameGridAdapter, so
	 * their order must match gameImages.
	 */
	private String[] gameStrs =	{"疯狂彩虹果","艾诺迪亚4","电脑防守","鳄鱼爱洗澡","海贼王","火车指挥官","冒险岛3代","欧米茄英雄","欧洲杯足球2012",
			"小精灵","指尖赛车2","最终幻想3"};
	private String[] gameVersions = {"版本:1.0","版本:3.0.0.5061Beta","版本:2.2","版本:1.0.4","版本:4.0","版本:1.5.1","版本:2.0","版本:2.1.4",
									 "版本:1.5","版本:2.3","版本:1.0.3","版本:1.1.5"};
	private String[] gameBytes = {"6540KB","1440KB","2510KB","3542KB","6540KB","6250KB","7841KB","6451KB","6640KB","7547KB","4425KB","6540KB"};
	private String[] gameUrls =	{"http://d1.cdn.example/data/d/game/2012/07/18/319574fe0a74ee2.apk","http://d1.cdn.example/data/d/game/2012/06/06/9195609.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/498735465d5.apk","http://d1.cdn.example/data/d/game/2012/07/05/7510c.apk",
			"http://d1.cdn.example/data/d/game/2012/06/28/316341c314b35d5.apk","http://d1.cdn.example/data/d/game/2012/07/06/324723344bd89ef4f7fdf3.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/8890ede6ca887501.apk","http://d1.cdn.example/data/d/game/2012/07/05/95446839b23.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/63341f.apk","http://d1.cdn.example/data/d/game/2012/07/05/263640b7560950c7e3f5.apk",
			"http://d1.cdn.example/data/d/game/2012/07/05/332ab.apk","http://d1.cdn.example/data/d/game/2012/07/05/84927937a.apk"};
	
	//主题
	private int[] themeImages = {R.drawable.dangbuzhudeyouhu,R.drawable.huolaliren,R.drawable.jirufengxingshi,R.drawable.jinfameinv,
			R.drawable.londonom,R.drawable.moguixingang,R.drawable.shenseduyao,R.drawable.xiaoqingxin,R.drawable.gainianche};
	/**
	 * Each theme label is also used to name the downloaded file, with ".apk" appended, so labels
	 * must be usable as file names.
	 */
	private String[] themeIamgeStrs = {"挡不住的诱惑","火辣丽人","疾如旋踵的行驶","金发美女","伦敦奥运会","柔情似海的魔鬼性感","深色毒药(阿曼)",
			"野外小清新","优美帅气概念车"};
	/**
	 * Indexed by grid position: a tap at position p downloads themeUrls[p] and names the file
	 * after themeIamgeStrs[p].
	 */
	private String[] themeUrls = {"http://themes.example/ashx/ThemeDown.ashx?id=3973","http://themes.example/ashx/ThemeDown.ashx?id=3976",
			"http://themes.example/ashx/ThemeDown.ashx?id=3977","http://themes.example/ashx/ThemeDown.ashx?id=3905",
			"http://themes.example/ashx/ThemeDown.ashx?id=3934","http://themes.example/ashx/ThemeDown.ashx?id=3929",
			"http://themes.example/ashx/ThemeDown.ashx?id=3964","http://themes.example/ashx/ThemeDown.ashx?id=3918",
			"http://themes.example/ashx/ThemeDown.ashx?id=3877"};
	
	private Gallery gallery;
	private TaoZhutiGridAdapter gridAdapter;
	
	/**
	 * Step counter shared by two threads: run increments it, and the UPDATE case on the handler's
	 * thread resets it to 0 once it reaches the gallery count.
	 */
	private int auto = 0;
	/**
	 * run checks this flag only at the top of each pass, so clearing it can still let one more
	 * UPDATE be posted after the current sleep.
	 */
	public static boolean isRunning = false;
	//主题Apk
	String themeApk;
	//下载完成后的 apk路径
	String dirPath;
	/**
	 * Install target. It stays null until a successful LOAD_OVER sets it, and the PROGRESS_OVER
	 * case reads it to build the notification's tap intent.
	 */
	Uri uri;
	@Override
	public void run() {
		// Each pass increments auto before sleeping 5000 ms, then posts UPDATE so the selection
		// change happens on the handler's thread, not this one.
		while(isRunning){
			auto ++;
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// An interrupt is only printed; the loop goes on until isRunning is false.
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
		setContentView(R.layout.tao);
		activity = this;
		
		//初始化应用数据
		appDatas = new ArrayList<HashMap<String,String>>();
		// The loop length comes from appImageLists, so the other four app arrays must be at least
		// that long.
		for(int i=0;i<appImageLists.length;i++){
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", appTxts[i]);
			map.put("version", appVersions[i]);
			map.put("byte", appBytes[i]);
			// The drawable id is stored as decimal text because the map holds only strings.
			map.put("image", appImageLists[i]+"");
			map.put("url", urls[i]);
			if(map!=null){
				appDatas.add(map);
			}
		}
		
		taos = new ArrayList<TaoEntity>();
		TaoEntity tao = new TaoEntity();
		tao.setName("1414");
		tao.setUrl("http://i1.cdn.example//d/soft/2012/02/06/276678b7d3cba60.png");
		tao.setBytes("564645kb");
		tao.setVersion("2.01");
		tao.setLoadUrl("");
		taos.add(tao);
		
		inflater = LayoutInflater.from(activity);
		// Call order matters. initTextView sets tab1, offset and bmWith. The page-change listener
		// created in initViewPager reads offset and bmWith when it is constructed, and
		// initViewPager also colours tab1, so it must come second.
		initTextView();
		initViewPager();
		
		// Must run before any LOAD_START or progress message reaches the handler, since those
		// cases use notification and notificationManger.
		initNotification();

		/**
		 * 应用提交界面初始化
		 */
		appView = views.get(0);
		appListView = (ListView) appView.findViewById(R.id.tao_apply_listView);
		appListView.setCacheColorHint(Color.TRANSPARENT);
		// The handler is passed in so the adapter's rows can post the same download messages as
		// the theme grid.
		TaoApplyAdapter appAdapter = new TaoApplyAdapter(appDatas, this,handler);
		appListView.setAdapter(appAdapter);

		/**
		 * 游戏界面初始化
		 */
		gameView = views.get(1);
		gameListView = (ListView) gameView.findViewById(R.id.tao_game_listView);
		gameListView.setCacheColorHint(Color.TRANSPARENT);
		TaoGameGridAdapter gameAdapter = new TaoGameGridAdapter(this,gameImages,gameStrs,gameUrls,gameVersions,gameBytes,handler);
		gameListView.setAdapter(gameAdapter);
		
		/**
		 * 主题界面
		 */
		themeView = views.get(2);
		gridView = (GridView) themeView.findViewById(R.id.tao_zhuti_gridView);
		gridView.setNumColumns(3);
		gridView.setVerticalSpacing(10);
		TaoZhutiGridAdapter themeAdapter = new TaoZhutiGridAdapter(themeImages,themeIamgeStrs,themeUrls,this);
		gridView.setAdapter(themeAdapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Single-download gate: the count is raised here and lowered by UNCONNECT or
				// LOAD_OVER, so a second tap is refused until the first download has finished or
				// failed.
				if(index == 0){
					index ++;
					System.out.println("........"+position);
					
					// A download starts only if at least one of the two network checks passes;
					// otherwise UNCONNECT undoes the increment above.
					if(!HTTPtools.isWifiAvailable(activity) && !HTTPtools.isNetAvailable(activity)){
						handler.sendEmptyMessage(UNCONNECT);
					}else{
						// For example, a tap on position 0 names the file themeIamgeStrs[0] +
						// ".apk". The same name is later carried in the success message to build
						// the install path.
						themeApk = themeIamgeStrs[position] + ".apk";
						AppManager.appManager.setApkName(themeApk);
						handler.sendEmptyMessage(LOAD_START);
						// The HttpLoad instance is not kept. The activity, as HttpListener, and
						// the handler are passed to it so results come back through them.
						new HttpLoad(activity, themeUrls[position], 1, TaoApplyAdapter.ROOT, themeApk,handler);
						Toast.makeText(activity, "开始下载", 3000).show();
					}
				}else{
					// Reached while index is non-zero, meaning another download is still counted
					// as running.
					Toast.makeText(activity, "之前的安装包还没下载好，请稍后", 3000).show();
				}
			}
		});
	}
	
	/**
	 * Creates the notification with a progress bar at 0 of 100. uri is still null when onCreate
	 * calls this, so the first tap intent has no file; PROGRESS_OVER builds a new one.
	 * FLAG_AUTO_CANCEL removes the entry once it is tapped.
	 */
	private void initNotification(){
		notificationManger = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		notification = new Notification(android.R.drawable.stat_sys_download,"正在下载",System.currentTimeMillis()); 
		notification.contentView = new RemoteViews(getPackageName(),R.layout.notice);  
		notification.contentView.setProgressBar(R.id.notice_progress,100, 0, false);
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW); 
		intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, 0);
		notification.contentIntent = pending;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
	}
	
	private void initTextView(){
		/**
		 * 应用
		 */
		tab1 = (TextView) findViewById(R.id.taotab_txt1);
		/**
		 * 游戏
		 */
		tab2 = (TextView) findViewById(R.id.taotab_txt2);
		/**
		 * 主题
		 */
		tab3 = (TextView) findViewById(R.id.taotab_txt3);
		tab1.setOnClickListener(new TextViewClickListener(0));
		tab2.setOnClickListener(new TextViewClickListener(1));
		tab3.setOnClickListener(new TextViewClickListener(2));

		/*
		 * 初始化imgage Textview后的移动图片
		 */
		tabImage = (ImageView) findViewById(R.id.taotab_img);
		dm = new DisplayMetrics();
		// The screen width is split into three equal tab slots, and offset centres the underline
		// in one slot. For example, width 480 and image width 60 give (160 - 60) / 2 = 50.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 获取移动的标题图片宽度
		bmWith = BitmapFactory.decodeResource(this.getResources(), R.drawable.taotao_tabxian).getWidth();
		
		// imageView图片偏移量
		offset = (dm.widthPixels / 3 - bmWith) / 2;
		System.out.println("offset-->"+offset);
	}
	
	LayoutInflater inflater;
	
	private void initViewPager(){
		views = new ArrayList<View>();
		views.add(inflater.inflate(R.layout.tao_apply, null));
		views.add(inflater.inflate(R.layout.tao_connect_dongman, null));
		views.add(inflater.inflate(R.layout.tao_connect_zhuti, null));
		viewPager = (ViewPager) findViewById(R.id.tao_viewpager);

		viewPager.setAdapter(new TaoViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		tab1.setTextColor(getResources().getColor(R.color.search_blue));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/* 相邻两个标签之间的移动距离 */
			int one = offset * 2 + bmWith;
			// one is the distance between the starts of adjacent slots: with offset 50 and width
			// 60 it is 50 * 2 + 60 = 160, and two is 320. Both are fixed when the listener is
			// created.
			int two = one * 2;
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}

			@Override
			public void onPageSelected(int position) {				
				Animation animation = null;
				// The previous page in currentItem and the new position together pick the start
				// and end x of the underline's slide.
				switch(position){
				case 0:
					tab1.setTextColor(getResources().getColor(R.color.search_blue));
					tab2.setTextColor(getResources().getColor(R.color.taotao_text));
					tab3.setTextColor(getResources().getColor(R.color.taotao_text));
					if (currentItem == 1) {
						animation = new TranslateAnimation(one, 0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
					}
					break;
				case 1:
					tab1.setTextColor(getResources().getColor(R.color.taotao_text));
					tab2.setTextColor(getResources().getColor(R.color.search_blue));
					tab3.setTextColor(getResources().getColor(R.color.taotao_text));
					if (currentItem == 0) {
						animation = new TranslateAnimation(offset, one, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
					}
					break;
				case 2:
					tab1.setTextColor(getResources().getColor(R.color.taotao_text));
					tab2.setTextColor(getResources().getColor(R.color.taotao_text));
					tab3.setTextColor(getResources().getColor(R.color.search_blue));
					if (currentItem == 1) {
						animation = new TranslateAnimation(offset, two, 0, 0);
					} else if (currentItem == 0) {
						animation = new TranslateAnimation(one, two, 0, 0);
					}
					break;
				}
				// Updated only after the switch, because the switch needs the page being left to
				// choose where the animation starts.
				currentItem = position;
				/* 动画结束后停留在终点位置 */
				animation.setFillAfter(true);
				/* 动画时长(毫秒) */
				animation.setDuration(300);
				/* 将该动画添加到图片上面 */
				tabImage.setAnimation(animation);
			}			
		});
	}
	
	/**
	 * Colours the labels by the tapped view's id, then asks the pager to show page. When the page
	 * changes, onPageSelected recolours the labels again and slides the underline.
	 */
	class TextViewClickListener implements View.OnClickListener{

		int page = 0;
		
		public TextViewClickListener(int page){
			this.page = page;
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.taotab_txt1:
					tab1.setTextColor(getResources().getColor(R.color.search_blue));
					tab2.setTextColor(getResources().getColor(R.color.taotao_text));
					tab3.setTextColor(getResources().getColor(R.color.taotao_text));
					break;
				case R.id.taotab_txt2:
					tab1.setTextColor(getResources().getColor(R.color.taotao_text));
					tab2.setTextColor(getResources().getColor(R.color.search_blue));
					tab3.setTextColor(getResources().getColor(R.color.taotao_text));
					break;
				case R.id.taotab_txt3:
					tab1.setTextColor(getResources().getColor(R.color.taotao_text));
					tab2.setTextColor(getResources().getColor(R.color.taotao_text));
					tab3.setTextColor(getResources().getColor(R.color.search_blue));
					break;
			}
			viewPager.setCurrentItem(page);
		}
	}
	
	@Override
  	public void doHttpSuccess(InputStream in) {
  		
  	}

  	@Override
  	public void doHttpSuccess(byte[] bytes) {
  
  	}
  	
  	@Override
  	public void doHttpSuccess(String str) {
  		
  	}
  	
  	private String apkName;
  	
  	/**
  	 * Turns a write result into a LOAD_OVER message. Flag 0 attaches themeApk, which the handler
  	 * treats as success; -1 sends it without an object, which the handler treats as failure; any
  	 * other flag posts nothing. Sending through the handler moves the work onto the thread that
  	 * created it.
  	 */
  	@Override
  	public void doHttpSuccess(int flag) {
  		
  		System.out.println("写入返回值--->  "+flag);
  		
  		/**
		 * 成功
		 */
		if (flag == 0) {

			Message msg = handler.obtainMessage();
			msg.what = LOAD_OVER;
			msg.obj = themeApk;
			// The static HttpLoad flag is cleared before the message is sent, in both the success
			// and the failure branch.
			HttpLoad.isRunning =false;
			handler.sendMessage(msg);
		}

		/**
		 * 失败
		 */
		else if (flag == -1) {
			Message msg = handler.obtainMessage();
			msg.what = LOAD_OVER;
			HttpLoad.isRunning = false;
			handler.sendMessage(msg);
		}
  	}

  	@Override
  	public void doHttpFailed(String failStr) {
  		// A download that cannot be fetched ends as a failed one.
  		doHttpSuccess(-1);
  	}
  	
  	/**
  	 * Created as a field initializer while the activity is constructed, so it is bound to that
  	 * thread's looper. All notification, toast and install steps run through it.
  	 */
  	Handler handler = new Handler(){
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case UNCONNECT:
					Toast.makeText(activity, "当前网络不可用", 3000).show();
					// Undoes the increment made by the theme grid's click when no network is
					// available.
					index --;
					break;
					
				case LOAD_START:

					notificationManger.notify(Notificatin_id, notification);
					break;
					
				case PROGRESS_OVER:

					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW); 
					intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					PendingIntent pending = PendingIntent.getActivity(activity, 0, intent, 0);
					notification.contentIntent = pending;
					notification.contentView.setTextViewText(R.id.notice_text, "下载完成,点击安装");
					//设置 为100代表加载完毕
					notification.contentView.setProgressBar(R.id.notice_progress, 100, 100, false);
					notificationManger.notify(Notificatin_id, notification);
				
					break;
					
				case LOAD_PROGRESS:
					
					// obj is a percentage Integer: for example, 42 sets the text to "当前下载进度42%"
					// and the bar to 42 of 100. With no object, only the connecting text is shown;
					// if updating fails, the notification is removed.
					if(msg.obj!=null){
						try{
							notification.contentView.setTextViewText(R.id.notice_text, "当前下载进度"+(Integer)msg.obj+"%");
							notification.contentView.setProgressBar(R.id.notice_progress, 100, (Integer)msg.obj, false);
							notificationManger.notify(Notificatin_id, notification);
						}catch(Exception e){
							notificationManger.cancel(Notificatin_id);
						}
					}else{
						notification.contentView.setTextViewText(R.id.notice_text, "正在联网下载中...");
						notificationManger.notify(Notificatin_id, notification);
					}
					
					break;
					
				case LOAD_OVER:
					
					if(msg.obj!=null){
						
						// This message is only queued. It runs after this case returns, by which
						// point uri below has been set, so the notification's tap intent points at
						// the new file.
						handler.sendEmptyMessage(PROGRESS_OVER);
						
						Toast.makeText(activity, "下载成功,该apk保存于SD卡xiuman目录下", Toast.LENGTH_LONG).show();
						/**
						 * 下载成功后打开安装界面
						 */
						apkName  = (String) msg.obj;
						System.out.println("游戏---> " + apkName);
						// The path joins the SD card root, the adapter's download folder and the
						// file name carried in msg.obj.
						dirPath = SDCardManager.SDROOT + TaoApplyAdapter.ROOT + File.separator + apkName;
						System.out.println("install"+"  Nmae-->"+dirPath);
	
						uri = Uri.fromFile(new File(dirPath));
						
						Intent installIntent = new Intent();
						installIntent.setAction(android.content.Intent.ACTION_VIEW); 
						installIntent.setDataAndType(uri, "application/vnd.android.package-archive"); 
						installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
						startActivity(installIntent);
					}else{
						Toast.makeText(activity, "下载失败", 3000).show();
					}
					
					// Both the success and the failure branch lower the count, which lets the next
					// theme tap through the gate.
					index --;
					
					break;
				
				case UPDATE:
					
					// Wraps the counter. For example, with 5 gallery items, auto reaching 5
					// selects item 0 again.
					if(auto >= gallery.getCount()){
						auto = 0;
					}
					gallery.setSelection(auto);
					themeGallery.setSelection(auto);
					
					break;
			}
		}
	};

	Gallery themeGallery;
	
}
