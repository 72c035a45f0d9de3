/*
 * Shows a paged song list for the id passed in the intent, with the title, intro and cover image
 * also taken from intent extras. AsyncTaskLoad sends the cid and page parameters to the server,
 * parses the JSON reply and fetches the cover bitmap. It then posts numbered messages to the
 * shared handler. The handler appends each page to the adapter, advances page and shows or hides
 * the load-more footer, or shows error text. The list field, page and pages are the state that the
 * task and the handler share. Tapping a row stops current playback, opens the player screen and
 * posts a now-playing notification. A bottom grid dialog offers feedback, network settings, about
 * and exit.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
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

public class SearchRecommandDetailActivity extends Activity implements OnScrollListener{
	 /**
	  * Holds only the most recently fetched page: onPostExecute replaces it with the parsed JSON
	  * and the handler then appends it to the adapter.
	  */
	 private List<SongDetail>list=new ArrayList<SongDetail>();
	  public String localUrl = "/sdcard/music.mp3";
	  private int visibleLastIndex=0;	//可见的最后一项索引  
	  private int visibleItemCount;	// 屏幕中当前能看见的 item数量
	  private ImageView bar;
	  /**
	   * 1-based page number sent with the next request; the handler increments it only after a
	   * page loads and more pages remain.
	   */
	  private int page=1;
	  /**
	   * Total page count from the last reply; it decides whether the footer is shown again.
	   */
	  private int pages;
	  private SearchClassifyAdapter adapter;
	  private ListView listView;
	  private TextView text;
	  private Button backbtn;
	  private Button menubtn;
	  private TextView title;
	  private View loadMoreView;
	  private Button loadMoreButton;
	  private TextView titleText;
	  private ImageView titleImage;
	  private Button playbtn;
	  private Intent intent;
	  private Player player;
	  private String titleName;
	  private int chartsId;
	  private String titleImageUrl;
	  private Bitmap titleBitmap;
	  View oldView;
	  private int len;
	  private int clickedPosition;
	  private int j;
	  protected DownLoad dl;
	  RotateAnimation animation;
	  private final int ITEM_UPDATE=0;
	  private final int ITEM_CHECK=1;
 	  private final int ITEM_SET=2;
	  private final int ITEM_EXIT=3;
	  private String songType;
	  private Dialog menuDialog;
	  private GridView gridView;
	  private View menuView;
	  private LayoutInflater inflate;
		// 定义菜单每个item的名字数组
		String[] menu_name_arrray = { "反馈", "网络设置", "关于", "退出" };
		// 定义菜单每个item的图标数组
		int[] menu_image_array = { R.drawable.ic_update,
				R.drawable.ic_checkinternet, R.drawable.ic_set, R.drawable.ic_exist };
    
	 
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_classify_view);
		init();
		menubtn = (Button) findViewById(R.id.menubtn);
		// The extras are read only after init(), because the views they fill are bound there.
		intent=getIntent();
		titleImageUrl=intent.getStringExtra("titleImage");
		titleName=intent.getStringExtra("titleText");
		chartsId=intent.getIntExtra("id", 0);
		String titleTextstr=intent.getStringExtra("titleIntro");
		songType=intent.getStringExtra("songType");
		title.setText(titleName);
		titleImage.setImageResource(R.drawable.defaultimage);
		// The intro text is shown only when a title was passed, even though the intro is a
		// separate extra.
		if(titleName!=null){
			titleText.setText(titleTextstr);
		}
		// The footer is added before setAdapter so that the list shows it below the rows.
		loadMoreView=getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton=(Button) loadMoreView.findViewById(R.id.loadMoreButton);
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		// The adapter also gets the handler, so it can post messages such as the login dialog
		// request back to this screen.
		adapter=new SearchClassifyAdapter(this,list,handler);
		listView.setAdapter(adapter);	
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
		          // Returning true consumes the long press, so no click event follows it.
		          return true;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Any song that is already playing is stopped before the new Player is built and
				// handed over.
				AppManager.appManager.getPlayerAction().stop();
				clickedPosition=position;
				player=new Player();
				// Row positions map straight to the adapter list. A tap on the footer row would
				// use an index one past the last item.
				SongDetail song=adapter.getList().get(position);
				player.setSongUri(song.getSong().getSongPath());
				player.setSingerName(adapter.getList().get(position).getSinger().getSingerName());
				player.setId(song.getSong().getSongId().toString());
				player.setImageUrl(adapter.getList().get(position).getSinger().getSingerImage());
				player.setTitle(song.getSong().getSongName());
				player.setSongName(song.getSong().getSongName());
				player.setSingerOrigin(adapter.getList().get(position).getSinger().getSingerOrigin());
				
				// The Player object goes through the intent as an extra, along with its row
				// position.
				Intent intent=new Intent(SearchRecommandDetailActivity.this,PlayMainActivity.class);
				intent.putExtra("Player", player);		
				intent.putExtra("position", position);			
				startActivity(intent);   
					// The manager is stored in a static field of PlayMainActivity, so the player
					// screen can reach the same notification later.
					PlayMainActivity.nfm = (NotificationManager) getSystemService(Activity.NOTIFICATION_SERVICE);
					if (player != null) {
						CharSequence tickerText = player.getTitle();// 正在播放的歌在播放栏显示的名称

						int icon = R.drawable.logo;// 应用程序图标

						// A when value of 0 is passed in place of a real timestamp.
						Notification nc = new Notification(icon, tickerText, 0);

						CharSequence contentTitle = "正在播放的歌曲";// 通知栏上显示的标题

						CharSequence contentText = tickerText;// 正在播放的歌在通知栏上显示的名称

						Intent in = new Intent(
								SearchRecommandDetailActivity.this, MainActivity.class);

						// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so tapping the
						// notification always opens MainActivity with this intent.
						PendingIntent contentintent = PendingIntent
								.getActivity(
										SearchRecommandDetailActivity.this, 0,
										in,
										PendingIntent.FLAG_CANCEL_CURRENT);

						nc.setLatestEventInfo(getApplicationContext(),
								contentTitle, contentText, contentintent);

						// The fixed id 1 means each new song replaces the previous now-playing
						// notification rather than adding another.
						PlayMainActivity.nfm.notify(1, nc);

					}
					}
		});
		 backbtn.setOnClickListener(new OnClickListener() {		
				@Override
				public void onClick(View v) {
					
					SearchRecommandDetailActivity.this.finish();
				}
			});		
		bar.setVisibility(View.VISIBLE);
		// The first page is requested while the spinner started in init() keeps turning.
		loadData();
		inflate = LayoutInflater.from(this);
		menuView = inflate.inflate(R.layout.gridview_menu, null);
		// The menu dialog is built once here and only shown or dismissed afterwards.
		menuDialog = new Dialog(this, R.style.dialogmenu);
		menuDialog.setContentView(menuView);
		Window mWindow = menuDialog.getWindow();
		mWindow.getWindowManager().getDefaultDisplay(); 
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		mWindow.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		lp.alpha = 2.0f;  

		menuDialog.onWindowAttributesChanged(lp);
	
		
		menuDialog.setCanceledOnTouchOutside(true);
		
		
		// Returning false leaves key handling to the dialog's default, so the back key still
		// closes it.
		menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		gridView = (GridView) menuView.findViewById(R.id.gridview_menu);
		// The grid positions 0 to 3 follow the order of the two arrays, and the switch below
		// depends on that order.
		gridView.setAdapter(new MenuGridViewAdapter(SearchRecommandDetailActivity.this, getSimpleAapterData(
				menu_name_arrray, menu_image_array)));
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {

				case 0:
					// 反馈
					Intent intentFeedBack = new Intent(
							SearchRecommandDetailActivity.this, SendFeedBackActivity.class);
					SearchRecommandDetailActivity.this.startActivity(intentFeedBack);
					menuDialog.dismiss();
					break;
				case 1:
					// Targets the phone app's settings screen by explicit component. Where that
					// component is absent, the wireless settings open instead.
					Intent intentNetwrokSet = new Intent("android.settings.DATA_ROAMING_SETTINGS");
					ComponentName cName = new ComponentName("com.android.phone", 
							"com.android.phone.Settings");
					intentNetwrokSet.setComponent(cName);
					try {
						SearchRecommandDetailActivity.this.startActivity(intentNetwrokSet);
					} catch (ActivityNotFoundException e) {
						SearchRecommandDetailActivity.this.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
					menuDialog.dismiss();
					break;
					//关于
				case 2:
					Builder ab=new AlertDialog.Builder(SearchRecommandDetailActivity.this);
					ab.setTitle("关于");
					String ss="乐听音乐for android\n版本号：V1.0测试版\n\n温馨提示：\n\n乐听音乐for android是一款特别为安卓平台用户提供的，乐听音乐不对用户收取任何费用，用户在使用乐听音乐的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，乐听公司不承担任何责任。本软件是由乐听\n公司自主开发，非经乐听公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。\n知识产权说明\n乐听音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。\n用户搜索所得的内容全部来源于网络，乐听音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者乐听音乐取得了自动生成的到第三方网页的链接的知识产权。任何使用乐听音乐的播放行为都必须符合以下条件：\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；\n根据中国相关法律、法规和规范性文件要求，乐听音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过乐听音乐搜索、链接的内容侵犯其权益时，权利人应事先向乐听音乐官方发出书面的“权利通知”，乐听音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。\n\n新浪微博：service@leting.example\n客服QQ：100000000\n官方网站：www.leting.example\n";
					ab.setMessage(ss);
					ab.setPositiveButton("确定", null);
					ab.show();
					menuDialog.dismiss();
					break;
				case 3:
					//exit
					menuDialog.cancel();
					// Each of the three screens' notifications is cancelled only when its static
					// manager exists.
					if ((TaoZhuTiActivity.notificationManager != null && TaoZhuTiActivity.notification != null)||
						(TaoApplyActivity.notificationManger != null&&TaoApplyActivity.notification!= null )
						 ||(TaoDongManActivity.notificationManager!=null&&TaoDongManActivity.notification!=null)) {
					if (TaoZhuTiActivity.notificationManager != null)
						TaoZhuTiActivity.notificationManager.cancel(TaoZhuTiActivity.Notification_id);
					if (TaoApplyActivity.notificationManger != null)
						TaoApplyActivity.notificationManger.cancel(TaoApplyActivity.Notificatin_id);
					if (TaoDongManActivity.notificationManager != null)
						TaoDongManActivity.notificationManager.cancel(TaoDongManActivity.Notificaion_ID);
					}
					// The exit flag is set on the application object, so other screens can check
					// it and close as well.
					AppManager manager = (AppManager)getApplication();
					manager.setExit(true);
					SearchRecommandDetailActivity.this.finish();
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
	/**
	 * Binds the views and starts the loading spinner. It must run after setContentView and before
	 * anything that uses these fields.
	 */
	public void init(){
		backbtn=(Button) findViewById(R.id.classify_back);
		listView=(ListView) findViewById(R.id.classify_listView);
		bar=(ImageView) findViewById(R.id.pro1);
		text=(TextView) findViewById(R.id.textView1);
		titleImage=(ImageView) findViewById(R.id.imageTitle);
		title=(TextView) findViewById(R.id.classify_titleTextView);
		titleText=(TextView) findViewById(R.id.imageText);
		playbtn=(Button) findViewById(R.id.mainvoice);
		playbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchRecommandDetailActivity.this,PlayMainActivity.class);
				// The play button does nothing unless a player is already active; isState tells
				// the player screen to resume it.
				if(AppManager.appManager.getCurrentplayer()!=null){
					intent.putExtra("isState", true);
					startActivity(intent);
				}
			}
		});
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		animation=getRotateAnim();
		bar.setAnimation(animation);
		animation.start();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows, itemsLastIndex is 19 and lastIndex is 20, which is the footer's position.
		// Reaching it while idle only writes a log line.
		int itemsLastIndex=adapter.getCount()-1; //数据集最后一项的索引  
        int lastIndex = itemsLastIndex + 1;//加上底部的loadMoreView项  

        if(scrollState==OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex==lastIndex){
        	//如果是自动加载,可以在这里放置异步加载数据的代码
        	Log.i("LOADMORE", "loading...");  
        }

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount=visibleItemCount;
		// For example, if the first visible item is 10 and 6 items are visible, visibleLastIndex
		// becomes 15.
		visibleLastIndex=firstVisibleItem+visibleItemCount-1;
	}
	/**
	 * Requests the current value of page again; it depends on the handler having already advanced
	 * page.
	 */
	public void loadMore(View view){
		loadData();	
	}
	private void loadData(){
		new AsyncTaskLoad(this).execute();
	}
	/**
	 * Runs on the main thread. Message 4 follows a parsed page, 5 a non-200 reply, 7 a failed or
	 * empty load, and 10 the start of a load. A fifth code asks for the login dialog.
	 */
	private Handler handler=new Handler(){
		@Override  
	    public void handleMessage(Message msg) {  
	        if(msg.what==4){
	        	animation.cancel();
	        	bar.setImageDrawable(null);
	        	text.setText("");
	        	// An empty or unparsed page leaves the adapter and footer as they are, though the
	        	// spinner has already been stopped.
	        	if(list!=null&&list.size()>0){
	        		adapter.addList(list);
	        		Log.i("plist", "adpterlistsize"+adapter.getCount());
	        		// Scrolls back to the first row that was visible before the append. With the
	        		// numbers above this is 15 - 6 + 1 = 10.
	        		listView.setSelection(visibleLastIndex - visibleItemCount + 1);
	        		// With pages = 3, loading page 1 sets page to 2 and page 2 sets it to 3.
	        		// Loading page 3 fails this test, so the footer is removed for good.
	        		if(page<pages&&page>=1){
	        			listView.addFooterView(loadMoreView);
	        		page++;
	        		loadMoreButton.setText("loading...");	
	            	loadMoreButton.setText("点击获取更多歌曲");	
	        	
	        		}else{
	        			listView.removeFooterView(loadMoreView);	
	        		}
	        	}
           }else if(msg.what==5){
        	   // The bar is hidden without cancelling its animation; message 7 instead clears the
        	   // image and cancels it.
        	   bar.setVisibility(View.GONE);
        	   text.setText("连接不到主机，请查看.....");
           }else if(msg.what==7){
        	   bar.setImageDrawable(null);
        	   animation.cancel();
        	   text.setText("请检查网络，稍后重试.....");
           }else if(msg.what==CallBackCode.DIALOG_DENGLU){
        	   final Dialog dialog = new Dialog(SearchRecommandDetailActivity.this,R.style.dialogmenu);
				final View exitView=LayoutInflater.from(SearchRecommandDetailActivity.this)
						.inflate(R.layout.dialog_login_view, null);
				Button okbtn=(Button)exitView.findViewById(R.id.login_dialog_quedingbtn);
				Button exitbtn=(Button)exitView.findViewById(R.id.login_dialog_cancel);
				dialog.setContentView(exitView);					
				dialog.show();
				okbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
						Intent intent=new Intent(SearchRecommandDetailActivity.this,TaoSheQuActivity.class);
						startActivity(intent);
					
					}
				});
				exitbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
           }else if(msg.what==10){
        	   // Removing the footer at the start of a load stops a second tap while the request
        	   // runs; message 4 adds it back when more pages remain.
        	   listView.removeFooterView(loadMoreView);
           }
		 }
		};
	/**
	 * Inner task that reads chartsId, page and titleImageUrl from the activity. It writes
	 * titleBitmap, list and pages back.
	 */
	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {

		private Context context;
		public AsyncTaskLoad(Context mContext){
			this.context=mContext;
		}
		
		@Override
		protected void onPreExecute() {// 任务执行前执行的方法;不是在后台执行，是统一的线程（UI线程主线程）
			super.onPreExecute();
			handler.sendEmptyMessage(10);
		}		
		@Override
		protected void onProgressUpdate(Integer... values) {// 当doInBackground方法中，一旦调用了publishProgress，就会执行此方法
															// ；是统一线程UI

		}

		@Override
		protected Object doInBackground(Object... params) {// 开启一个任务之后执行的方法，表示在后台执行，不属于统一线程，
															// 参数为startTask传递过来的
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The page sent is the one before any increment, because the handler advances page
			// only after this page has loaded.
			list.add(new BasicNameValuePair("cid",chartsId+""));
			list.add(new BasicNameValuePair("page",page+""));
			// Returns null when there is no response, when the code is not 200, or when the result
			// text is "404". On the non-200 path, message 5 is sent here and the task is cancelled,
			// so onPostExecute does not send 7 over the 5 text.
			ActionValue actionValue=HTTPtools.invoke("chartsDetail", "find", list);
			if(actionValue!=null){
				if(actionValue.getResultCode()==200){
					if("404".equals(actionValue.getResult())){
						actionValue=null;
						return actionValue;
					}

				}else{
					handler.sendEmptyMessage(5);
					cancel(false);
					return null;
				}
			}else{
				return null;
			}
			// The cover is downloaded on the background thread and only on the success path, so
			// failed loads leave the default image.
			titleBitmap=getBitMap(titleImageUrl);
			return actionValue;
		}

		@Override
		protected void onPostExecute(Object result) {// doInBackground执行完后在主线程处理返回的数据

			// Every null result sends 7 here. A non-null result whose body is null sends no
			// message at all, so the spinner keeps turning.
			if(result!=null){
				ActionValue value=(ActionValue)result;
				if(value.getResult()!=null){
					Type typelist=new TypeToken<List<SongDetail>>(){}.getType();
					// Gson needs the TypeToken to keep the generic element type; the parsed list
					// replaces the field before message 4 reads it.
					list=new Gson().fromJson(value.getResult(), typelist);
					pages=value.getPage();
					
					Log.i("plist",(list!=null?list.size():0)+"");
					titleImage.setImageBitmap(titleBitmap);
					handler.sendEmptyMessage(4);
				}
			}else{
				handler.sendEmptyMessage(7);
			}
		}
	}
 	/**
 	 * Turns a full circle around the view's centre once per second, at constant speed and without
 	 * end, until the handler cancels it.
 	 */
 	private RotateAnimation getRotateAnim() {//指定由中心点在自己身上旋转
		RotateAnimation rotateAnim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnim.setDuration(1000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		rotateAnim.setInterpolator(new LinearInterpolator());// 匀速旋转
		return rotateAnim;
	}
	/**
	 * Pairs names and images by index under the keys itemText and itemImage. The image array must
	 * be at least as long as the name array, or indexing past its end throws.
	 */
	private List<Map<String, Object>> getSimpleAapterData(
			String[] nameArray, int[] imageArray) {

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
	 * Returns the default image decoded from resources unless the download decodes to a bitmap.
	 */
	private Bitmap getBitMap(String imageUrl) {
		System.out.println(imageUrl);
		Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.defaultimage);
		// Any exception, including a missing or malformed URL or a failed connection, is
		// swallowed, so the default image is returned.
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = conn.getInputStream();
			Bitmap mBitmapNew = BitmapFactory.decodeStream(is);
			if (mBitmapNew != null)
				mBitmap = mBitmapNew;
		} catch (Exception e) {

		}

		return mBitmap;
	}

}
