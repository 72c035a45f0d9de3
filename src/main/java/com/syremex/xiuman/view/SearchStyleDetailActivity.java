/*
 * Shows the songs of one style, fetched page by page from a server, in a list where tapping a song
 * starts playback in PlayMainActivity and posts a notification. onCreate binds views through init,
 * reads the style and header extras, attaches the adapter and footer, and starts the first
 * AsyncTaskLoad. The task queries the server with the style and the current page, then reports
 * back only through handler messages. Those messages stop the spinner, append results, and add or
 * remove the load-more footer. The shared page and pages fields decide whether more pages can be
 * fetched; a grid dialog serves as the options menu.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchStyleDetailActivity extends Activity  implements OnScrollListener{

	
	
	private Button backbtn;
	private ListView listView;//歌曲列表
	private ImageView bar;
	private TextView text;
	private TextView title;
	private ImageView titleImage;
	private TextView titleText;
	private int titleImageId;//头部标题图片
	private String titleName;//头部标题名字;
	private SearchClassifyAdapter adapter;//表列适配器
	private View loadMoreView;//加载更多视图
	private Button loadMoreButton;//加载更多按钮
	private Button playbtn;//主播放按钮
	private Intent intent;//意图
	private String songType;
	private Player player;
	private Button menubtn;
	private Dialog menuDialog;
	private View menuView;
	private GridView gridView;//网格
	private LayoutInflater inflate;
	public String localUrl = "/sdcard/music.mp3";
	RotateAnimation animation;
	/**
	 * Replaced, not appended to, by each successful load in onPostExecute; the handler then copies
	 * its items into the adapter.
	 */
	private List<SongDetail> list=new ArrayList<SongDetail>();
	/**
	 * Both scroll fields are kept up to date by onScroll and used by the handler to restore the
	 * scroll position after new items are added.
	 */
	private int visibleLastIndex = 0;   //最后的可视项索引  
	private int visibleItemCount;       // 当前窗口可见项总数
	/**
	 * The next page to request, starting at 1; the handler advances it only while it is below
	 * pages.
	 */
	private int page=1;
	private int pages;//总页数
	private final int ITEM_UPDATE      = 0;
	private final int ITEM_CHECK = ITEM_UPDATE+1;
	private final int ITEM_SET = ITEM_CHECK+1;
	private final int ITEM_EXIT = ITEM_SET+1;
	protected DownLoad dl;
	String menu_name_arrray[] = { "反馈", "网络设置", "关于", "退出" };
	int menu_image_array[] = { R.drawable.ic_update, R.drawable.ic_checkinternet,
			 R.drawable.ic_set, R.drawable.ic_exist };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_classify_view);
		init();
		intent=getIntent();
		// The extra defaults to 0, which passes the check below; setBackgroundResource with 0
		// clears the background rather than setting an image.
		titleImageId=intent.getIntExtra("titleImage", 0);
		titleName=intent.getStringExtra("titleText");
		songType=intent.getStringExtra("songType");
		title.setText(songType);
		if(titleImageId>=0){
			titleImage.setBackgroundResource(titleImageId);//设置头部图片
			}
		if(titleName!=null){
			titleText.setText(titleName);//设置头部文字
		}
		loadMoreView=getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton=(Button)loadMoreView.findViewById(R.id.loadMoreButton);
		// The footer is added before setAdapter, because older ListView versions accept footers
		// only before an adapter is set.
		listView.addFooterView(loadMoreView);
		listView.setOnScrollListener(this);
		// The handler is given to the adapter, so the adapter can post messages to the same
		// handler that the load task uses.
		adapter=new SearchClassifyAdapter(this, list, handler);//初始化适配器
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				// Returning true consumes the long press, so it does not also count as a normal
				// click.
				return true;
			}
			
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Stops whatever is playing before a new Player is built, so two songs never play
				// from the same player at once.
				AppManager.appManager.getPlayerAction().stop();//停止已经播放的播放器
				clickedPosition=position;
				
				player=new Player();
				// 发送播放类
				player=new Player();
				SongDetail song=adapter.getList().get(position);
				player.setSongUri(song.getSong().getSongPath());
				player.setSingerName(adapter.getList().get(position).getSinger().getSingerName());
				player.setId(song.getSong().getSongId().toString());
				player.setImageUrl(adapter.getList().get(position).getSinger().getSingerImage());
				player.setTitle(song.getSong().getSongName());
				player.setSongName(song.getSong().getSongName());
				player.setSingerOrigin(adapter.getList().get(position).getSinger().getSingerOrigin());
				Intent intent = new Intent(SearchStyleDetailActivity.this,PlayMainActivity.class);
				intent.putExtra("Player",player);
				intent.putExtra("position",position);
				startActivity(intent);
				// The NotificationManager goes into a static field of PlayMainActivity, so that
				// screen can later update or cancel the same notification.
				PlayMainActivity.nfm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				if(player!=null)
				{
					CharSequence tickerText = player.getTitle();
				    CharSequence contentTitle = "正在播放的歌曲";
				    CharSequence contentText = tickerText;                   
				    int icon = R.drawable.logo;
				    // 启动 Intent
				    Intent in = new Intent(SearchStyleDetailActivity.this,MainActivity.class);//将要跳转的界面 
				     // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent
				     // for MainActivity, so the notification always opens with a fresh one.
				     PendingIntent contentintent = PendingIntent.getActivity(SearchStyleDetailActivity.this,0,in,PendingIntent.FLAG_CANCEL_CURRENT);
				     Notification nc =new Notification(icon, tickerText,0l);
				     nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);
				     // The fixed id 1 means each new song replaces the previous notification
				     // instead of adding another.
				     PlayMainActivity.nfm.notify(1, nc);
				}
			}
		});
		backbtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		bar.setVisibility(View.VISIBLE);
		// Starts the first page load; the spinner started in init keeps turning until the handler
		// gets message 4 or 7.
		loadData();
		inflate=LayoutInflater.from(this);
		menuView=inflate.inflate(R.layout.gridview_menu, null);//自定义Gridview视图（这是自定义菜单）
		menuDialog=new Dialog(this,R.style.dialogmenu);
		menuDialog.setContentView(menuView);
		Window mWindow=menuDialog.getWindow();
		mWindow.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp=mWindow.getAttributes();
		// Anchors the menu dialog to the bottom-left of the screen; touching outside the dialog
		// cancels it.
		mWindow.setGravity(Gravity.LEFT| Gravity.BOTTOM);
		lp.alpha=2.0f;
		menuDialog.onWindowAttributesChanged(lp);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.setOnKeyListener(new OnKeyListener(){
			public boolean onKey(DialogInterface dialog,int keyCode,KeyEvent event)
			{
				// Returning false leaves key handling to the dialog's default behaviour, so Back
				// still dismisses it.
				return false;

			}
		});
		gridView=(GridView)menuView.findViewById(R.id.gridview_menu);
		// The names and images are paired by index into maps, which the grid adapter renders as
		// the four menu entries.
		gridView.setAdapter(new MenuGridViewAdapter(this,getSimpleAapterData(menu_name_arrray,menu_image_array)));
		gridView.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view, 
					int position, 
					long id) {
				switch(position){
				case 0:
					Intent intentFeedBack = new Intent(SearchStyleDetailActivity.this,SendFeedBackActivity.class);
					startActivity(intentFeedBack);
					menuDialog.dismiss();
					break;
				case 1:
					Intent intentNetwrokSet=new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
					ComponentName cName=new ComponentName("com.android.phone","com.android.phone.Settings");
					intentNetwrokSet.setComponent(cName);
					// Where that settings component is absent, the wireless settings open instead.
					try{
						startActivity(intentNetwrokSet);
					}catch(ActivityNotFoundException e){
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					menuDialog.dismiss();
					break;
				case 2:
					
					AlertDialog.Builder ab=new AlertDialog.Builder(SearchStyleDetailActivity.this);
					ab.setTitle("关于");
					ab.setMessage("秀我音乐for android\n版本号：V1.0测试版\n\n温馨提示：\n\n秀我音乐for android是一款特别为安卓平台用户提供的，秀我音乐不对用户收取任何费用，用户在使用秀我音乐的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，秀我公司不承担任何责任。本软件是由秀我\n公司自主开发，非经秀我公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。\n知识产权说明\n秀我音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。\n用户搜索所得的内容全部来源于网络，秀我音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者秀我音乐取得了自动生成的到第三方网页的链接的知识产权。任何使用秀我音乐的播放行为都必须符合以下条件：\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；\n根据中国相关法律、法规和规范性文件要求，秀我音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过秀我音乐搜索、链接的内容侵犯其权益时，权利人应事先向秀我音乐官方发出书面的“权利通知”，秀我音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。\n\n新浪微博：weibo@app.example\n客服QQ：10000000\n官方网站：www.app.example\n官方邮箱：service@app.example");
					ab.setPositiveButton("确定", null);
					ab.show();
					menuDialog.dismiss();
					break;
				case 3://退出
					// Before finishing, this sets an exit flag on the application object.
					menuDialog.cancel();
					((AppManager) getApplication())
					.setExit(true);// 整体退出
					finish();
					break;
				}
			}
			
		});
		menubtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				menuDialog.show();
			}
			
		});	
	}
	/**
	 * Runs on the main thread, so the background task sends it message codes rather than touching
	 * views itself: 4 means data arrived, 5 means the server answered with a non-200 code, 7 means
	 * there is no usable result, 10 removes the footer, and DIALOG_DENGLU shows a two-button
	 * dialog.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg)
		{
			if(msg.what==4)
			{
				animation.cancel();
				bar.setImageDrawable(null);
				text.setText("");
				if(list!=null && list.size()>0)
				{
					adapter.addList(list);//添加表单子项
					// visibleLastIndex - visibleItemCount + 1 works out to the first visible
					// position from the last onScroll; for example 9 - 5 + 1 = 4, so the list
					// stays where the user was.
					listView.setSelection(visibleLastIndex - visibleItemCount + 1);
					// With pages = 3: the first load sets page to 2 and keeps the footer, the
					// second sets page to 3, and the third finds page < pages false and removes
					// the footer, so exactly three pages are fetched.
					if(page<pages&&page>=1)
					{
						// Re-adds the footer that onPreExecute removed through message 10, so it
						// is only visible while more pages remain.
						listView.addFooterView(loadMoreView);
						page++;
						loadMoreButton.setText("loading...");	
						loadMoreButton.setText("点击获取更多歌曲");	
					}else
					{
						listView.removeFooterView(loadMoreView);
					}
					
				}
				
			}
			else if(msg.what==5)
			{
				// This branch hides the spinner view but does not cancel its animation.
				bar.setVisibility(View.GONE);
				text.setText("连接不到主机，请查看.....");
			}
			else if(msg.what==7)
			{
				bar.setImageDrawable(null);
				animation.cancel();
				text.setText("请检查网络，稍后重试.....");
			}
			else if(msg.what==CallBackCode.DIALOG_DENGLU){
				// The OK button closes the dialog and opens TaoSheQuActivity; the other button
				// only closes it.
				final Dialog dialog=new Dialog(SearchStyleDetailActivity.this,R.style.dialogmenu);
				View exitView=LayoutInflater.from(SearchStyleDetailActivity.this).inflate(R.layout.dialog_login_view,null);
				Button okbtn=(Button)exitView.findViewById(R.id.login_dialog_quedingbtn);
				Button exitbtn=(Button)exitView.findViewById(R.id.login_dialog_cancel);
				dialog.setContentView(exitView);
				dialog.show();
				okbtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.cancel();
						Intent intent=new Intent(SearchStyleDetailActivity.this,TaoSheQuActivity.class);
						startActivity(intent);
					}
				});
				exitbtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.cancel();				
					}				
				});
			}else if(msg.what==10)//移除加载更多视图
			{
				listView.removeFooterView(loadMoreView);
			}
		}
		
	};
	public void init()
	{
		menubtn=(Button)findViewById(R.id.menubtn);
		backbtn=(Button)findViewById(R.id.classify_back);
		listView=(ListView)findViewById(R.id.classify_listView);
		bar=(ImageView)findViewById(R.id.pro1);
		text=(TextView)findViewById(R.id.textView1);
		title=(TextView)findViewById(R.id.classify_titleTextView);
		titleImage=(ImageView)findViewById(R.id.imageTitle);
		titleText=(TextView)findViewById(R.id.imageText);
		playbtn=(Button)findViewById(R.id.mainvoice);
		// The play button only opens PlayMainActivity when the application already has a current
		// player, passing isState so that screen links to the song already playing.
		playbtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SearchStyleDetailActivity.this,PlayMainActivity.class);
				if(AppManager.appManager.getCurrentplayer()!=null)//如果已经在播放音乐那么跳转时打开联动模式
				{
					intent.putExtra("isState",true);
					startActivity(intent);
					
				}
				
			}
			
		});
		bar.setVisibility(View.VISIBLE);
		bar.setImageResource(R.drawable.toast_market_img);
		
		// The spinner starts here, before any data is requested, and is stopped only by handler
		// messages 4 and 7.
		animation=getRotateAnim();
		bar.setAnimation(animation);
		this.animation.start();
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 songs, items take positions 0 to 19 and the footer sits at 20, so lastIndex is
		// 20 when the footer is the last visible row.
		int itemsLastIndex = adapter.getCount() - 1;    //数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1;             //加上底部的loadMoreView项  
		// At present, reaching the footer while scrolling only writes a log line; more data is
		// loaded through loadMore instead.
		if(scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex){
	           Log.i("LOADMORE", "loading...");
	    }
	}
	@Override
	public void onScroll(
			AbsListView view,
			int firstVisibleItem, 
			int visibleItemCount,
			int totalItemCount) {
	    // 当前窗口可见项总数
		this.visibleItemCount = visibleItemCount;
	    // 最后的可视项索引 
	    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}
	int clickedPosition,j;
	
	/**
	 * Its single View parameter matches the signature Android requires for click handlers named in
	 * layout XML; each call starts another task that reads the current page field.
	 */
	public void loadMore(View view){ 
		loadData();         
		}
	private void loadData(){  
		AsyncTaskLoad load=new AsyncTaskLoad(this);
		load.execute();
		return ;  
	} 
	/**
	 * Each call to loadData creates a new instance, because an AsyncTask can be executed only
	 * once.
	 */
	class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {
		
		private Context context;
		public AsyncTaskLoad(Context mContext){
			this.context=mContext;
		}

		@Override
		protected Object doInBackground(Object... params) {
			ActionValue actionValue=null;//返回结果值
			// This local parameter list hides the activity's list field of the same name; it only
			// carries the request parameters.
			List<NameValuePair> list=new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("songStyle", songType));
			list.add(new BasicNameValuePair("page", page+""));
			actionValue=HTTPtools.invoke("songByStyle", "findByStyle" , list);
			if(actionValue!=null){
				if(actionValue.getResultCode()==200)
				{
					// A 200 reply whose body is the text "404" is treated as no data, so
					// onPostExecute sends message 7.
					if("404".equals(actionValue.getResult()))
					{
						actionValue=null;
					}
				}
				else
				{
					// Any result code other than 200 reports failure here. The task is cancelled,
					// so onPostExecute does not send message 7 over this text.
					handler.sendEmptyMessage(5);
					cancel(false);
					return null;
				}
			}
			return actionValue;
		}
		protected void onProgressUpdate(Integer... values) {
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Removes the footer while the request runs; message 4 adds it back only if more pages
			// remain.
			handler.sendEmptyMessage(10);
		}

		@Override
		protected void onPostExecute(Object result) {
			if(result!=null){
				ActionValue value=(ActionValue)result;
				if(value.getResult()!=null)
				{
					// The TypeToken keeps the generic element type, so Gson builds SongDetail
					// objects rather than untyped maps.
					Type type=new TypeToken<List<SongDetail>>(){}.getType();
					Gson gson=new Gson();
					list=gson.fromJson(value.getResult(),type);
					// The server's page total drives the page < pages check in the handler.
					pages=value.getPage();
					handler.sendEmptyMessage(4);
				}
			}
			else
			{
				handler.sendEmptyMessage(7);
			}
		}

	

	}
	private RotateAnimation getRotateAnim()
	{
		// Rotates a full turn about the view's centre every 1000 ms with a constant speed and
		// repeats until cancelled.
		RotateAnimation rotateAnimation=new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
	private List<Map<String,Object>> getSimpleAapterData(String[] nameArray, int[] imageArray)
	{
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		// The loop length comes from nameArray, so imageArray needs at least as many entries or
		// the lookup throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<nameArray.length;i++)
		{
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("itemText", nameArray[i]);
			map.put("itemImage", imageArray[i]);
			list.add(map);
		}
		return list;
		
	}
}
