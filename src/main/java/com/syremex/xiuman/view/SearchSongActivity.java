/*
 * Drives a song search screen: typed text goes to an asynchronous request whose callback posts
 * message 11 or 12 to handler, which then fills the song list or shows a not-found toast. Tapping
 * a row opens PlayMainActivity with a Player built from that SongDetail. The voice path opens a
 * dialog and starts SpeechKit recognition; a background thread polls the audio level so mHandler
 * can swap the level icon, then showResult shows the recognized text for retry or confirmation,
 * and confirming resolves it to a song through MyResovler. A bottom grid dialog offers feedback,
 * network settings, an about box and exit. The dialogs, dialogView, resultList, name and
 * recognitionThread are shared fields that each step replaces, so later listeners act on whatever
 * the latest step stored.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.fennetro.speechkit.SpeechKit;
import com.syremex.xiuman.adapter.MenuGridViewAdapter;
import com.syremex.xiuman.adapter.SearchClassifyAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.resolver.MyResovler;
import com.syremex.xiuman.service.AsynRequestService;
import com.syremex.xiuman.service.RequestCallBack;
import com.syremex.xiuman.util.ConnectVar;
import com.syremex.xiuman.util.DisposeResultData;
import com.syremex.xiuman.util.DownLoad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSongActivity extends Activity {
	private Button searchbtn;
	private Button menubtn;
	private Button send;
	private ProgressBar progressBar;
	private Button playbtn;
	private EditText editText;
	public static String localUrl="/sdcard/name1.mp3";
	protected DownLoad dl;
	private ImageView bar;
	private TextView textView;

	private Dialog voicedialog;
	private Button speechbtn;
	private ListView listView;
	private SearchClassifyAdapter adapter;
	private boolean isMore = true;
	private List<SongDetail> playlist = new ArrayList<SongDetail>();
	private Player player;
	private List<Player> plist = new ArrayList<Player>();
	private ImageView imageView;
	private TextView speekText;
	private View dialogView;
	private ListView resultList;
	private AlertDialog.Builder builder;
	private RotateAnimation animation;
	private LayoutInflater inflater;
	private int[] speechingImageView;
	private   MyPlayReceiver  receiver;
	private Dialog dialog;
	/**
	 * Row index of the last song picked from the resolver result list in handler.
	 */
	private int selectedIndex;
	private int len;
	private String onLineurl;
	/**
	 * Player that the confirm step resolves from the recognized text; the confirm list's row click
	 * reads it.
	 */
	private Player matchedPlayer;
	/**
	 * Recognized speech text. It is set to null when recording starts and filled in showResult, so
	 * a silent attempt leaves it null.
	 */
	private String  name;
	private String contentName;
	private String id;
	private String url;
	/**
	 * Polls the recording level; it exists only after onRecordingBegin and is stopped by interrupt
	 * from the close buttons, onRecordingDone and result selection.
	 */
	Thread recognitionThread;
	Handler hh;
	
	/********** 目录控件 ***********/
	private LayoutInflater inflate;
	private View menuView;
	private GridView gridView;
	private Dialog menuDialog;
	/**
	 * These four constants are grid positions and must stay in the same order as menu_name_arrray,
	 * since onItemClick switches on the clicked position.
	 */
	private final int ITEM_UPDATE = 0;
	private final int ITEM_CHECK = 1;
	private final int ITEM_SET = 2;
	private final int ITEM_EXIT = 3;
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	int count = -1;
	// 初始化菜单图标
	int[] menu_image_array = { R.drawable.ic_update, R.drawable.ic_checkinternet,
			R.drawable.ic_set, R.drawable.ic_exist };
	String[] menu_name_arrray = { "反馈", "网络设置", "关于", "退出" };
	String[] menu_name_arrray2 = { "自动横屏", "笔选模式", "检查网络", "定时刷新", "搜索", "帮助", "关于","返回" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_song_view);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs before any listener is attached, because it assigns send, listView, bar and the
		// other views that the listeners below dereference.
		init();
		
		
		
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the spinner and status text; only message 11 in handler cancels the
				// animation and clears the image.
				bar.setVisibility(View.VISIBLE);
				textView.setVisibility(View.VISIBLE);
				bar.setImageResource(R.drawable.toast_market_img);
				animation = getRotateAnim();
				bar.setAnimation(animation);
				animation.start();
				String text = editText.getText().toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				if (text != null) {
				
				AsynRequestService<SongDetail> service = new AsynRequestService<SongDetail>(
						callBack);
				// Sends the trimmed query as "parameter"; callBack receives the reply and forwards
				// it to handler.
				service.setParams("search", "findByParameter", "parameter",text.trim());
				service.execute();
				}
			}
		});
		//歌曲列表点击监听
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// Copies path, id, singer name and image, and title from the tapped SongDetail
					// so PlayMainActivity receives one Player extra plus the row position.
					player=new Player();
					SongDetail song =adapter.getList().get(position);
					
					player.setSongUri(song.getSong().getSongPath());
					player.setSingerName(adapter.getList().get(position).getSinger().getSingerName());
					player.setId(song.getSong().getSongId().toString());
					player.setImageUrl(adapter.getList().get(position).getSinger().getSingerImage());
					player.setTitle(song.getSong().getSongName());
					player.setSongName(song.getSong().getSongName());
					
					Intent intent = new Intent(SearchSongActivity.this,PlayMainActivity.class);
					intent.putExtra("Player", player);
					intent.putExtra("position", position);
					startActivity(intent);
				}
		});
			
			//语音搜索按钮点击监听
			inflater=LayoutInflater.from(SearchSongActivity.this);
			searchbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each press builds a fresh dialog and view, so imageView and speechbtn always
				// point at the dialog currently shown.
				voicedialog = new Dialog(SearchSongActivity.this, R.style.dialog);
				dialogView=inflater.inflate(R.layout.speech_customdialog_view, null);
				voicedialog.setContentView(dialogView);
				imageView=(ImageView) dialogView.findViewById(R.id.dialog_imageView);
				speechbtn = (Button) dialogView.findViewById(R.id.speechbtn);
				// The button shows the connecting image until NetListener reports success and
				// swaps in the ready image.
				speechbtn.setBackgroundResource(R.drawable.conect);
				ImageButton ib=(ImageButton) dialogView.findViewById(R.id.close);
				// NetListener enables or disables speechbtn with the result of this
				// initialization.
				SpeechKit.initialize(ConnectVar.SPEECH_HOST, ConnectVar.SPEECH_PORT,getApplicationContext() ,new NetListener(), new Handler());
					
				speechbtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						speechbtn.setBackgroundResource(R.drawable.speechdown);
						// Clears the previous result so showResult cannot reuse stale text from an
						// earlier attempt.
						name=null;	
						SpeechKit.startRecognition(new AsrListener(), new Handler(), "music");
						
					}
				});
					voicedialog.show();
					ib.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The null check matters because the level thread is created only once
							// recording has begun.
							if(recognitionThread!=null){
								if(recognitionThread.isAlive())
									recognitionThread.interrupt();
							}
							voicedialog.dismiss();
						}
					});
			   }
			});
			//播放界面
			playbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchSongActivity.this,PlayMainActivity.class);
				// The "isState" flag is added only when a player is already current, so
				// PlayMainActivity can tell resuming apart from a fresh open.
				if(AppManager.appManager.getCurrentplayer()!=null){
					intent.putExtra("isState", true);
				}	
				startActivity(intent);
				}
			});
			
			/********************** gridview菜单************************/
		
			inflate = LayoutInflater.from(this);
			menuView = inflate.inflate(R.layout.gridview_menu, null);
			menuDialog = new Dialog(this, R.style.dialogmenu);
			menuDialog.setContentView(menuView);
			Window mWindow = menuDialog.getWindow();
			mWindow.getWindowManager().getDefaultDisplay();
			
			WindowManager.LayoutParams lp = mWindow.getAttributes();
			// Anchors the menu dialog to the bottom-left of the screen.
			mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
			// 设置窗口透明度
			lp.alpha = 2.0f;
			menuDialog.onWindowAttributesChanged(lp);
			// Tapping outside the menu closes it.
			menuDialog.setCanceledOnTouchOutside(true);
			menuDialog.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Returning false leaves key handling to the dialog's default behaviour, so
					// Back still dismisses it.
					return false;
				}
			});
			gridView = (GridView) menuView.findViewById(R.id.gridview_menu);
			// Builds one map per menu entry, pairing each name with the icon at the same index.
			gridView.setAdapter(new MenuGridViewAdapter(this,
					getSimpleAapterData(menu_name_arrray, menu_image_array)));
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					switch (position) {
					case ITEM_UPDATE:// 反馈
						Intent intentFeedBack = new Intent(SearchSongActivity.this,SendFeedBackActivity.class);
						startActivity(intentFeedBack);
						menuDialog.cancel();
						break;
					case ITEM_CHECK:// 设置网路访问方式
						// The component set below overrides the action. The intent resolves only
						// if that settings activity exists on the device; otherwise the wireless
						// settings open instead.
						Intent intentNetwrokSet = new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);//调用系统的设置
						 ComponentName cName = new ComponentName("com.android.phone","com.android.phone.Settings");   
						 intentNetwrokSet.setComponent(cName);
						 try {
							 startActivity(intentNetwrokSet);
						 } catch (ActivityNotFoundException e) {
							 // Fallback for devices where the phone settings component cannot be
							 // resolved.
							 startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						 }
						menuDialog.cancel();
						break;
			
					case ITEM_SET:// 关于
						
						AlertDialog.Builder ab = new AlertDialog.Builder(SearchSongActivity.this);
						ab.setTitle("关于");
						ab.setMessage("悦听音乐for android\n版本号：V1.0测试版\n\n温馨提示：\n\n悦听音乐for android是一款特别为安卓平台用户提供的，悦听音乐不对用户收取任何费用，用户在使用悦听音乐的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，悦听公司不承担任何责任。本软件是由悦听\n公司自主开发，非经悦听公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。\n知识产权说明\n悦听音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。\n用户搜索所得的内容全部来源于网络，悦听音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者悦听音乐取得了自动生成的到第三方网页的链接的知识产权。任何使用悦听音乐的播放行为都必须符合以下条件：\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；\n根据中国相关法律、法规和规范性文件要求，悦听音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过悦听音乐搜索、链接的内容侵犯其权益时，权利人应事先向悦听音乐官方发出书面的“权利通知”，悦听音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。\n\n新浪微博：weibo@yueting.example\n客服QQ：10000001\n官方网站：www.yueting.example\n官方邮箱：service@yueting.example");
						ab.setPositiveButton("确定", null);
						ab.show();
						menuDialog.cancel();
                       	break;
					case ITEM_EXIT:// 退出
						menuDialog.cancel();
						//取消更新图标
						if(TaoZhuTiActivity.notificationManager!=null&&TaoZhuTiActivity.notification!=null){//取消缓存在notificationManager上的图标
							TaoZhuTiActivity.notificationManager.cancel(10);
						}else if(TaoApplyActivity.notificationManger!=null&&TaoApplyActivity.notification!=null){
							TaoApplyActivity.notificationManger.cancel(1);
						}else if( TaoDongManActivity.notificationManager!=null&&TaoDongManActivity.notification!=null){
							TaoDongManActivity.notificationManager.cancel(3);
						}
						//finish()掉所有的acitvity
						AppManager activityManager = (AppManager) getApplication();
						// Sets the application-wide exit flag so other activities can close
						// themselves, then this one finishes.
						activityManager.setExit(true);
						
						finish();
						break;
						
					}
				}
			});

			menubtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The menu dialog is built once in onCreate and only shown here.
					menuDialog.show();
				}
			});

			
	}
	public void init(){
		searchbtn=(Button) findViewById(R.id.voiceSearchbtn);
		playbtn=(Button) findViewById(R.id.mainvoice);
		menubtn=(Button) findViewById(R.id.menubtn);
		send=(Button) findViewById(R.id.sendbtn);
		editText=(EditText) findViewById(R.id.message_edittext);
		bar=(ImageView) findViewById(R.id.pro1);
		textView = (TextView) findViewById(R.id.textView1);
		textView.setVisibility(View.GONE);
		//初始化listView及adapter
		listView = (ListView) findViewById(R.id.search_listView);
		// The adapter starts without data; updaterList in handler fills it after a search
		// succeeds.
		adapter = new SearchClassifyAdapter(this, null,handler);
		listView.setAdapter(adapter);
		
		
	}
	//语音识别监听
	public class AsrListener implements SpeechKit.RecognitionListener{
		@Override
		public void onError(int err, String msg) {
			Log.i("speech", "onError");
		}
		@Override
		public void onRecordingBegin() {
			Log.i("speech", "onRecordingBegin");
			// Background loop that reads the audio level every 100 ms and posts an icon code to
			// mHandler, because views can only change on the main thread.
			recognitionThread=new Thread(new Runnable() {
				  
	                @Override
	                public void run() {
	                    int state;
	                    try {
	                        while(true){
	                            // 按录音音量切换动画图标
	                            state=(int) (SpeechKit.getAudioLevel()*100);
	                            Log.i("state", String.valueOf(state));
	                            if(10<state&&state<20){
	                            	 Log.i("state", String.valueOf(state)+"________");
	                            	mHandler.sendEmptyMessage(1);
	                            	}
	                            else if(state>=20&&state<30){
	                            	 Log.i("state", String.valueOf(state)+"________1");
	                            	mHandler.sendEmptyMessage(2);
	                            	}
	                            else if(state>=30&&state<40){
	                            	mHandler.sendEmptyMessage(4);
	                            	Log.i("state", String.valueOf(state)+"________2");
	                            	}
	                            else if(state>=40){
	                            	mHandler.sendEmptyMessage(5);
	                            	Log.i("state", String.valueOf(state)+"________3");
	                            	}
	                            else if(state<20){
	                            	mHandler.sendEmptyMessage(6);}
	                            // Interrupting the thread makes this sleep throw
	                            // InterruptedException; the catch below then ends the loop.
	                            Thread.sleep(100);
	                        }
	                    } catch (Exception e) {
	                        e.printStackTrace();
	                    }
	                }
	            });
				recognitionThread.start();	
		}
		@Override
		public void onRecordingDone() {
			Log.i("speech", "onRecordingDone");
			 Toast.makeText(SearchSongActivity.this, "识别借宿", Toast.LENGTH_SHORT); 
			// The recording is over, so its level loop ends here, however the dialog is closed.
			if(recognitionThread!=null)
				recognitionThread.interrupt();
		}
		@Override
		public void onResults(String results) {
			Log.i("speech", "onResults");
			Log.i("result", "result1:" +results);
			showResult(results);
			
		}

	}
	private final Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Codes 1, 2, 4, 5 and 6 choose the level image; any other code changes nothing.
			mHandler.removeMessages(3);//移除标志为3的所有消息
			switch(msg.what){
			case 1:imageView.setBackgroundResource(R.drawable.two);break;
			case 2:imageView.setBackgroundResource(R.drawable.three);break;
			case 4:imageView.setBackgroundResource(R.drawable.four);break;
			case 5:imageView.setBackgroundResource(R.drawable.five);break;
			case 6:imageView.setBackgroundResource(R.drawable.one);break;
			}
			
		}
		
	};
	//语音服务连接状态监听
	public class NetListener implements SpeechKit.StateChangedListener{
		@Override
		public void initStateNotify(boolean success, String errorString) {
			speechbtn.setEnabled(success);
			if(success){
				speechbtn.setBackgroundResource(R.drawable.speechup);
			}
		}

	}
	//显示语音识别结果Dialog界面
	public void showResult(String result){
		Log.i("result", "result1:" +result);
		try {
			// Parsing fills DisposeResultData's state; getResultContent below reads the text from
			// it, and any parse failure skips to the catch, leaving the dialog unchanged.
			DisposeResultData.getInstance().parseXml(result);
			dialogView=inflater.inflate(R.layout.speechresult_view, null);
			resultList=(ListView) dialogView.findViewById(R.id.result_textView); 
			ImageButton ib=(ImageButton) dialogView.findViewById(R.id.close);
			Button complete=(Button) dialogView.findViewById(R.id.completebtn);
			Button again=(Button) dialogView.findViewById(R.id.again);
			if(name!=null){
				name=null;
			}
			name=DisposeResultData.getResultContent();
			// The confirm listener captures this list and appends the matched song to it.
			List<Map<String,String>> namelist=new ArrayList<Map<String,String>>();
			if(name!=null){
				Map<String,String> map=new HashMap<String, String>();
				map.put("name", name);
				namelist.add(map);
			}else{
				Map<String,String> map=new HashMap<String, String>();
				map.put("name", "您没有说话，请重新说");
				namelist.add(map);
			}
			resultList.setAdapter(new SimpleAdapter(this, namelist, R.layout.speech_listview_item, new String[]{"name"},
					new int[]{R.id.speech_ListView_TextView}));
				  
			// Replaces the recording layout inside the existing dialog instead of opening a new
			// window.
			voicedialog.setContentView(dialogView);
			voicedialog.show();
			ib.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					voicedialog.dismiss();
					if(recognitionThread.isAlive())
						recognitionThread.interrupt();
				}
			});
			again.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					voicedialog.cancel();
					// Pauses current playback before recording again, then rebuilds the recording
					// dialog the same way the voice search button does.
					AppManager.appManager.getPlayerAction().pause();
					voicedialog = new Dialog(SearchSongActivity.this, R.style.dialog);
					dialogView=inflater.inflate(R.layout.speech_customdialog_view, null);
					voicedialog.setContentView(dialogView);
					imageView=(ImageView) dialogView.findViewById(R.id.dialog_imageView);
					speechbtn = (Button) dialogView.findViewById(R.id.speechbtn);
					speechbtn.setBackgroundResource(R.drawable.conect);
					ImageButton ib=(ImageButton) dialogView.findViewById(R.id.close);
					SpeechKit.initialize(ConnectVar.SPEECH_HOST, ConnectVar.SPEECH_PORT,getApplicationContext() ,new NetListener(), new Handler());
						
					speechbtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							speechbtn.setBackgroundResource(R.drawable.speechdown);
							name=null;	
							SpeechKit.startRecognition(new AsrListener(), new Handler(), "music");
							
						}
					});
						voicedialog.show();
						ib.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(recognitionThread!=null){
									if(recognitionThread.isAlive())
										recognitionThread.interrupt();
								}
								voicedialog.dismiss();
							}
						});
					
				}
			});
			// Switches the dialog to the play layout; resultList now points at its list, which is
			// the one handler fills later.
			complete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				dialogView=inflater.inflate(R.layout.speech_play_view, null);
				resultList=(ListView) dialogView.findViewById(R.id.play_textView); 
				ImageButton ib=(ImageButton) dialogView.findViewById(R.id.closeplay);
				// The resolver is given handler, the same Handler that turns song lists carried in
				// msg.obj into rows of resultList.
				MyResovler resovler= new  MyResovler(SearchSongActivity.this, handler ) ;
			   if(name!=null){
				   matchedPlayer=resovler.getMusicInfoByVoiceResult(name);
				   if(matchedPlayer!=null){
				   Map<String,String> map=new HashMap<String, String>();
					map.put("name", matchedPlayer.getSongName());
					// namelist already holds the recognized text, so the rows are that text at 0
					// and the song name at 1; tapping either opens matchedPlayer.
					namelist.add(map);
					resultList.setAdapter(new SimpleAdapter(SearchSongActivity.this, namelist, R.layout.speech_listview_item, new String[]{"name"},
							new int[]{R.id.speech_ListView_TextView}));
					resultList.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
						  	if(matchedPlayer!=null){
						  		Intent intent = new Intent(SearchSongActivity.this,PlayMainActivity.class);
						  		intent.putExtra("Player", matchedPlayer);
						  		intent.putExtra("position", position);
						  		startActivity(intent);
						  		// Stores the manager in PlayMainActivity's static field and posts
						  		// a "now playing" notification with id 1, replacing any earlier
						  		// one with that id.
						  		PlayMainActivity.nfm=(NotificationManager) SearchSongActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
						        CharSequence tickerText = name;
						        Notification nc=new Notification(R.drawable.defaultimage,tickerText,0);
						        CharSequence contentTitle="正在播放的歌曲";
						        CharSequence contentText=tickerText;
						        Intent in=new Intent(SearchSongActivity.this,SearchSongActivity.class);
						        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with
						        // request code 0 so the new one takes effect; tapping it reopens
						        // this activity.
						        PendingIntent contentintent=PendingIntent.getActivity(SearchSongActivity.this, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
						        nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);
						        PlayMainActivity.nfm.notify(1,nc);
						  	}
						  	 voicedialog.cancel();
						  	if(recognitionThread.isAlive())
								 recognitionThread.interrupt();
						}
					});
				  
			   }else if(matchedPlayer==null){
				    // Reached only when name is null, because this is the else of the name check.
				    resovler.getMusicByVoiceOnline(name);
			   }
				
				}
				voicedialog.setContentView(dialogView);
				voicedialog.show();
				ib.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						voicedialog.dismiss();
						if(recognitionThread.isAlive())
							recognitionThread.interrupt();
					}
				});
				
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves two senders: messages carrying a song list in obj fill the voice result list, while
	 * empty messages 11 and 12 report the outcome of the typed search.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// Empty messages carry no obj, so playlist becomes null and the list-building block is
			// skipped for them.
			playlist = (List<SongDetail>) msg.obj;
			List<Map<String,String>> namelist=new ArrayList<Map<String,String>>();
			if(playlist!=null&&playlist.size()>0){
				for (int i = 0; i < playlist.size(); i++) {
					Map<String,String> map=new HashMap<String, String>();
					map.put("name", playlist.get(i).getSong().getSongName());
					namelist.add(map);
					}
				resultList.setAdapter(new SimpleAdapter(SearchSongActivity.this, namelist, R.layout.speech_listview_item, new String[]{"name"},
						new int[]{R.id.speech_ListView_TextView}));
				resultList.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					// position indexes playlist directly because the rows were built in playlist
					// order.
					selectedIndex=position;
					if(playlist!=null&&playlist.size()>0){
						player=new Player();
						SongDetail song =playlist.get(position);
						player.setSongUri(song.getSong().getSongPath());
						player.setSingerName(playlist.get(position).getSinger().getSingerName());
						player.setId(song.getSong().getSongId().toString());
						player.setImageUrl(playlist.get(position).getSinger().getSingerImage());
						player.setTitle(song.getSong().getSongName());
						player.setSongName(song.getSong().getSongName());
						// Unlike the typed-search click, this also copies the singer origin into
						// the Player.
						player.setSingerOrigin(playlist.get(position).getSinger().getSingerOrigin());
						Intent intent = new Intent(SearchSongActivity.this,PlayMainActivity.class);
						intent.putExtra("Player", player);
						intent.putExtra("position", position);
						startActivity(intent);

				
						PlayMainActivity.nfm=(NotificationManager) SearchSongActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
				        if(player!=null){
				        	CharSequence tickerText = player.getTitle();
				        	Notification nc=new Notification(R.drawable.logo,tickerText,0);
				        	CharSequence contentTitle="正在播放的歌曲";
				        	CharSequence contentText=tickerText;
				        	// Tapping this notification opens MainActivity rather than this
				        	// screen.
				        	Intent in=new Intent(SearchSongActivity.this,MainActivity.class);
				        	PendingIntent contentintent=PendingIntent.getActivity(SearchSongActivity.this, 0, in, PendingIntent.FLAG_CANCEL_CURRENT);
				        	nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);
				        	PlayMainActivity.nfm.notify(1,nc);
				        }	
						voicedialog.cancel();
						if(recognitionThread.isAlive())
							recognitionThread.interrupt();
				 	}
					
					}
				});
				
				}
			// Message 11 means results is set: the spinner stops, the status text clears and the
			// adapter shows the new songs.
			if(msg.what==11){
				animation.cancel();
				bar.setImageDrawable(null);
				textView.setText("");
				adapter.updaterList(results);
			}else if(msg.what==12){
				new Toast(getApplicationContext());
				// Message 12 means the server answered "404"; the user is told the song is not
				// available.
				Toast.makeText(getApplicationContext(),
						"对不起，暂时没有此首歌曲,我们会尽可能完善歌曲库", Toast.LENGTH_LONG).show();
			}
		};
	};
	
	List<SongDetail> results;
	/**
	 * Receives the typed-search reply off the UI path and only posts message codes, leaving all
	 * view changes to handler.
	 */
	RequestCallBack callBack = new RequestCallBack() {
		
		@Override
		public void onStart() {

		}

		@Override
		public void onResults(Object result) {
			if (result != null) {
				
					
				
				// The string "404" marks a failed request; any other non-null result is treated as
				// a SongDetail list.
				if (result.equals("404")) {// 请求数据失败
					handler.sendEmptyMessage(12);
				} else {
					// Stored in a field because sendEmptyMessage carries no object; handler reads
					// results when it handles message 11.
					results = (List<SongDetail>) result;
					if (results != null) {
						handler.sendEmptyMessage(11);
					} 
				}

			}

		}

		@Override
		public void onError(int error) {

		}

		@Override
		public void onEnd() {

		}
	};
	/******************* menu界面组件 ************************/
	// 绑定数据资源
	private List<Map<String, Object>> getSimpleAapterData(String[] nameArray,
			int[] imageArray) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < nameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", nameArray[i]);
			map.put("itemImage", imageArray[i]);
			list.add(map);
		}
		return list;
	}
	private RotateAnimation getRotateAnim() {
		// Spins once around the view's centre each 1000 ms at constant speed, and repeats until
		// handler cancels it on message 11.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		return rotateAnimation;
	}
}
