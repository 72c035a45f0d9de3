/*
 * Shows and controls playback of one song through the shared player held by AppManager, and
 * displays its lyrics and artist details. onCreate takes the song from the intent, or the app's
 * current song when the intent has none. It then starts a download for http addresses or plays
 * local files, and builds three flipper pages. Handler message 4 picks up the MediaPlayer and
 * starts message 5, which reposts itself to keep the time label and seek bar current. Lyric
 * searches run on a Timer thread and return to mHandler, which starts lyricRefresh; onDestroy
 * removes both repeating updates. Horizontal flings switch pages and move the three indicator
 * dots, and favourites go through DbService, whose result codes come back to handler as toasts.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.syremex.xiuman.entity.LyricContent;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.lyric.Lyric;
import com.syremex.xiuman.lyric.NewLyricView;
import com.syremex.xiuman.service.DbService;
import com.syremex.xiuman.service.ImageCallback;
import com.syremex.xiuman.util.CallBackCode;
import com.syremex.xiuman.util.DownLoad;
import com.syremex.xiuman.util.ImageLoader;
import com.syremex.xiuman.util.LyricDownloader;
import com.syremex.xiuman.util.LyricView;
import com.syremex.xiuman.util.SearchLRC;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for every button it registers, and as the gesture listener that
 * gestureDetector feeds, of which only onFling does anything.
 */
public class PlayMainActivity extends Activity implements OnClickListener ,OnGestureListener{
	/**
	 * Not created here; it is re-read from the player action on message 4 and in initData, since
	 * skipping or replaying can hand back a different instance.
	 */
	private MediaPlayer mp;
	private Button playvoicebtn,loopbtn2;//是否播放声音
	private Button startbtn,beforbtn,nextbtn,voicebtn;// 播放，上一首，下一首,声音
	private Button addLoveBtn;
	/**
	 * Static, so they are reassigned by every onCreate and hold the views of the most recently
	 * created instance.
	 */
	public static TextView musicnametext, artistText, curtimetext, totalTimeText;//记录歌名，歌手
	private SeekBar seekbar;// 播放进度
	private Button backbtn;// 返回按钮
	private Intent intent,intentactivity;
	private Player currentPlayer,intentPlayer;
	private ViewFlipper viewflipper;
	/**
	 * Index of the flipper child on screen (0, 1 or 2), read and updated by onFling.
	 */
	int count;// 点的下标(number)
	private ImageView imageView,imageone,imagetwo,imagethree;
	private RelativeLayout relative;//整个的背景
	private Drawable drawable;//背景图
	private Bitmap bitMap = null;
	private Button loopbtn; //单曲循环
	private LinearLayout linear;
	private Timer mTimer = new Timer();
	private LyricView mLyricView;
	private NewLyricView mNewlyricView;
	private Timer timer = new Timer();
	private SearchLRC searchlrc;
	private String id,url,name,artist;
	private List<Integer> list ;
	/**
	 * When true, the song is taken to be playing already, so isPlayMusic only syncs the UI through
	 * message 4 instead of starting playback.
	 */
	private boolean isState=false;//是否是正在播放的状态
	private int position;
	/**
	 * Static; set by notifiymusic or message 8, and used by the play button to cancel notification
	 * 1.
	 */
	public static NotificationManager nfm;
	/**
	 * Static running total of downloaded bytes: reset in startDownLoadTask, grown by message 2 and
	 * shown as the seek bar's secondary progress.
	 */
	private static int cacheValue;
	private List<LyricContent> LyricList = new ArrayList<LyricContent>();
	/**
	 * CurrentTime, CountTime and index persist between Index() calls, so while paused the last
	 * measured position and last chosen line are reused.
	 */
	private int CurrentTime = 0;
	private int CountTime = 0;
	private int index = 0;
	private int positon;
	private int length;
	/**
	 * Latest seek bar value, applied to the player only when a user drag ends.
	 */
	private int progress;
	private DbService dbService;
	private Map<String,Object> map;
	private List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	private ImageLoader asyncImageLoader;//记录图片缓存
	private SQLiteDatabase mySqliteDatabase = null;
	DownLoad load;
	private String urling;
	private Lyric mLyric;
	private Uri uri;
	private String totaltime,totalmusictime;
	private Map<Integer,Integer> imap;
	private int addid;
/**
 * Order matters: views must be found before isPlayMusic writes the labels, and imagetwo before
 * addView sets its background. initData must also set currentPlayer before addView decides whether
 * to start a lyric search.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	this.setContentView(R.layout.newplaymusic_view);
	intent=getIntent();
	//判断intent里面是否带有数据，如果没有就取呆定的player
	intentPlayer=(Player)(intent.getSerializableExtra("Player")==null?AppManager.appManager.getCurrentplayer():intent.getSerializableExtra("Player"));
	position=intent.getIntExtra("position", 0);
	isState=intent.getBooleanExtra("isState", false);
	viewflipper=(ViewFlipper)findViewById(R.id.viewFlipper);
	musicnametext=(TextView)findViewById(R.id.play_musicNameText);
	artistText=(TextView)findViewById(R.id.play_artistText);
	curtimetext=(TextView)findViewById(R.id.curtime);
	totalTimeText=(TextView)findViewById(R.id.totaltime);
	startbtn=(Button)findViewById(R.id.playmusic_view_play);
	startbtn.setOnClickListener(this);
	beforbtn=(Button)findViewById(R.id.playmusic_view_playbefore);
	beforbtn.setOnClickListener(this);
	nextbtn=(Button)findViewById(R.id.playmusic_view_playnext);
	nextbtn.setOnClickListener(this);
	seekbar=(SeekBar)findViewById(R.id.myseekbar);
	seekbar.setOnSeekBarChangeListener(seekBarListener);
	backbtn=(Button)findViewById(R.id.play_back_btn);
	backbtn.setOnClickListener(this);
	imageone=(ImageView)findViewById(R.id.imageView_one);
	imagetwo=(ImageView)findViewById(R.id.imageView_two);
	imagethree=(ImageView)findViewById(R.id.imageView_three);
	addLoveBtn=(Button)findViewById(R.id.play_image);
	relative=(RelativeLayout)findViewById(R.id.relative);
	loopbtn=(Button)findViewById(R.id.play_loop_btn);
	// The regex "\\\\" matches one backslash, so a path like a\b\c.jpg becomes a/b/c.jpg before
	// loading.
	if(intentPlayer.getImageUrl()!=null){
		Log.i("result", intentPlayer.getImageUrl().replaceAll("\\\\", "/"));
		setBackgroudImage(intentPlayer.getImageUrl().replaceAll("\\\\", "/"));
	}
	isPlayMusic();
	initData();//初始化数据
	Log.i("thread", "创建方法");
	gestureDetector=new GestureDetector(this);
	// Pages sit at indices 0 (lyric list), 1 (new lyric view) and 2 (artist info); count then
	// starts at the displayed child, which is page 0.
	viewflipper.addView(addView(R.layout.play_main_view),0);
	viewflipper.addView(addView(R.layout.new_lyric_view),1);
	viewflipper.addView(addView(R.layout.play_artist_view),2);
	count=viewflipper.getDisplayedChild();
	startbtn.setOnClickListener(this);
	beforbtn.setOnClickListener(this);
	nextbtn.setOnClickListener(this);
	backbtn.setOnClickListener(this);
	// The loop and favourite buttons are only given their listener here.
	loopbtn.setOnClickListener(this);
	addLoveBtn.setOnClickListener(this);
	// The handler is passed in so insert results come back as CallBackCode messages handled below.
	dbService=AppManager.appManager.getDb(handler);
}
/**
 * 判断界面是否要播放音乐，还有是什么类型的播放
 */
private void isPlayMusic(){
	// The labels are set from intentPlayer before its null check, so intentPlayer must already be
	// non-null here.
	musicnametext.setText(intentPlayer.getSongName());
	artistText.setText(intentPlayer.getSingerName());
	if(intentPlayer!=null){
		if(isState){
			handler.sendEmptyMessage(4);
		}else{
			// A null song URI starts nothing; http addresses go through the DownLoad thread, and
			// anything else is treated as a local file.
			if(intentPlayer.getSongUri()!=null){
				if(intentPlayer.getSongUri().startsWith("http:")){
					startDownLoadTask();
				}else{
					playLocalMusic();
				}
			}
		}
	}
}
@Override
public void onClick(View view) {
	switch (view.getId()) {
	case R.id.play_image: 
	    //添加到收音夹中
		if(intentPlayer!=null){
			dbService.insert("loves", intentPlayer);
		}
		break;
	case R.id.play_back_btn:
		this.finish();
		break;
	case R.id.play_loop_btn:
		//开始单曲循环
		if(mp!=null){
	    	if(!mp.isLooping()){
	    		mp.setLooping(true);
	    		Toast.makeText(this, "单曲循环", Toast.LENGTH_LONG).show();
		    	loopbtn.setBackgroundResource(R.drawable.loopbtn_selector);
	    	}else if(mp.isLooping()){
	    		mp.setLooping(false);
	    		Toast.makeText(this, "顺序播放", Toast.LENGTH_LONG).show();
	    		loopbtn.setBackgroundResource(R.drawable.fallowbtn_selector);
	    	}
		}
		//如果正在循环再去设置循环的话将会自动取消，
		break;
	case R.id.play_down_btn:
		// Only turns looping off, never on.
		if(mp!=null&&mp.isLooping()){
			mp.setLooping(false);
			Toast.makeText(this, "顺序播放", Toast.LENGTH_LONG).show();
		}
		break;
	case R.id.playmusic_view_playbefore:
		// The button image is chosen from the state before skipping; message 4 below then resets
		// it from the new player's state.
		if (mp.isPlaying()) {
			startbtn.setBackgroundResource(R.drawable.newlaiplaymusicpause);
		} else {
			startbtn.setBackgroundResource(R.drawable.mainmusicplaying);
		}
		// backSong changes AppManager's current song, which is then read back to refresh the
		// labels and notification.
		AppManager.appManager.getPlayerAction().backSong();
		currentPlayer = AppManager.appManager.getCurrentplayer();
		if (currentPlayer != null) {
			musicnametext.setText(currentPlayer.getSongName());
			artistText.setText(currentPlayer.getSingerName());
			handler.sendEmptyMessage(4);
			notifiymusic();
		}
		break;
	//控制播放的状态：开始和暂停
	case R.id.playmusic_view_play://如果点击了播放按钮
		if (intentPlayer != null) {//如果本地包含有音乐信息
			// Pausing cancels notification 1; resuming either restarts the song or continues the
			// paused MediaPlayer.
			if (mp.isPlaying()) {// 如果正在播放
				if (nfm != null) {
					nfm.cancel(1);
				}
				AppManager.appManager.getPlayerAction().pause();
				startbtn.setBackgroundResource(R.drawable.mainmusicplaying);
				// After pausing, intentPlayer follows AppManager's current song, so the next
				// notification uses that song's title.
				intentPlayer = AppManager.appManager.getCurrentplayer();
			} else {// 如果还没有播放
				// A set playState flag is cleared and the song is started afresh through the
				// player action with position 0; otherwise the existing MediaPlayer resumes where
				// it stopped.
				if (AppManager.appManager.playState) {
					AppManager.appManager.setPlayState(false);
					AppManager.appManager.getPlayerAction().play(
							this,intentPlayer,handler,0);
					notifiymusic();
					} else {
					mp.start();
					notifiymusic();
				}
				startbtn.setBackgroundResource(R.drawable.newlaiplaymusicpause);
			}
		}
		break;
	//下一首歌
	case R.id.playmusic_view_playnext:
		if (mp.isPlaying()) {
			startbtn.setBackgroundResource(R.drawable.newlaiplaymusicpause);
		} else {
			startbtn.setBackgroundResource(R.drawable.mainmusicplaying);
		}
		AppManager.appManager.getPlayerAction().nextSong();
		currentPlayer = AppManager.appManager.getCurrentplayer();
		if (currentPlayer != null) {
			musicnametext.setText(currentPlayer.getSongName());
			artistText.setText(currentPlayer.getSingerName());
			handler.sendEmptyMessage(4);
			notifiymusic();
		}
		break;
	default:
		break;
	}

}
/**
 * Runs on the main thread and receives codes from this class, DownLoad and DbService; every label,
 * seek bar and background change goes through it.
 */
Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// The http address is replaced by a fixed SD card file path before playing, so
			// playback reads that file.
			intentPlayer.setSongUri("/sdcard/music.mp3");
			Log.i("thread", "开始播放");
			AppManager.appManager.getPlayerAction().play(
					getApplicationContext(),intentPlayer,handler,position);
			break;
		case 2:
			int len=msg.getData().getInt("len");
			// Chunks add up, e.g. lengths 4096 then 2048 give a secondary progress of 6144,
			// measured against the max that message 3 set.
			cacheValue+=len;
			Log.i("thread", "缓存:"+cacheValue);
			seekbar.setSecondaryProgress(cacheValue);
			break;
		case 3:
			length=msg.getData().getInt("length");
			Log.i("byte", "总长度:"+length);
			seekbar.setMax(length);
			break;
		case 4:
			// Re-reads the MediaPlayer, sets the button image and total time, and starts the
			// message 5 refresh.
			mp = AppManager.appManager.getPlayerAction().getMediaPlayer();
			if (mp != null) {
				if (!mp.isPlaying()) {
					startbtn.setBackgroundResource(R.drawable.mainmusicplaying);
				} else {
					startbtn.setBackgroundResource(R.drawable.newlaiplaymusicpause);
				}
				Log.i("byte", "时间长度:"+mp.getDuration());
				totalTimeText.setText(toTime(mp.getDuration()));
				seekbar.setMax(mp.getDuration());
				handler.sendEmptyMessage(5);
			}
			break;
		case 5:
			// toTime turns the position in milliseconds into mm:ss text.
			curtimetext.setText(toTime(mp.getCurrentPosition()));
			seekbar.setProgress(mp.getCurrentPosition());
			// Posts itself again, so the time label and progress refresh twice a second.
			handler.sendEmptyMessageDelayed(5, 500);
			break;
		//获取从下载的网络地址所 获取的数据，然后设置相关图片
		case 7:
			// drawable comes from the ImageLoader callback in setBackgroudImage; a null result
			// falls back to the default background.
			if(drawable!=null){
				relative.setBackgroundDrawable(drawable);
			}else{
				relative.setBackgroundResource(R.drawable.mainbackgroud);
			}
			break;
			//获取新的数据
		case 8:
			// Sent when the current song changes: refreshes the labels, re-syncs through message 4
			// and reposts notification 1 using currentPlayer's title.
			currentPlayer = AppManager.appManager.getCurrentplayer();
			if (currentPlayer != null) {
				musicnametext.setText(currentPlayer.getSongName());
				artistText.setText(currentPlayer.getSingerName());
				handler.sendEmptyMessage(4);
				String tickerText=currentPlayer.getTitle();
				name = currentPlayer.getTitle();
				int icon = R.drawable.logo;
				Notification nc = new Notification(icon, tickerText, 0);
				CharSequence contentTitle = "正在播放的歌曲";
				CharSequence contentText = tickerText;
				// 当用户点击状态栏上面的通知时，就会打开主界面
				Intent in = new Intent(PlayMainActivity.this,
						MainActivity.class);
				// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent, so tapping the
				// notification opens MainActivity.
				PendingIntent contentintent = PendingIntent.getActivity(
						PlayMainActivity.this, 0, in,
						PendingIntent.FLAG_CANCEL_CURRENT);
				nc.setLatestEventInfo(getApplicationContext(), contentTitle,
						contentText, contentintent);
				// notifiymusic may not have set nfm yet, when a song ends before any button is pressed.
				nfm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nfm.notify(1, nc);
			}
			break;
			//添加数据成功
		case CallBackCode.DB_SUCCESS:
			HintMessage("添加成功");
			break;
			//数据已经存在
		case CallBackCode.DB_EXIST:
			HintMessage("已经存在");
			break;
		case CallBackCode.DB_ERROR_NULL:
			HintMessage("错误代码");
			break;
		case DownLoad.LOAD_ERROR:
			HintMessage("歌曲无法播放");
			break;
		}
	};
};

/**
 * Seeking happens only when a drag ends; progress changes from code, such as message 5's
 * setProgress, are recorded but never sought to by themselves.
 */
OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {
	//拖动结束时跳转到选定的进度
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The flag is set only by onStartTrackingTouch, so a stop without a started drag does
		// nothing.
		if (isTracking) {
			isTracking = false;
			handler.sendEmptyMessage(5);
			mp.seekTo(progress);
		}
	}

	//开始拖动
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		isTracking = true;

	}

	//监听进度
	@Override
	public void onProgressChanged(SeekBar seekBar, int progres, boolean fromUser) {
		// Stored whatever fromUser is; onStopTrackingTouch reads it.
		progress = progres;
	}
};
//播放本地音乐
public  void playLocalMusic(){
	// Plays the local file from the intent's position, then message 4 syncs the button, total time
	// and seek bar.
	AppManager.appManager.getPlayerAction().play(
			getApplicationContext(),intentPlayer,handler,position);
	handler.sendEmptyMessage(4);
}
/**
 * True between the start and the end of a user drag on the seek bar.
 */
boolean isTracking = false;
@Override
protected void onDestroy() {
	// Stops the lyric and time refreshes, which post themselves again.
	mHandler.removeCallbacks(lyricRefresh);
	// Also drops pending message 5 posts; the player and its notification are left running.
	handler.removeMessages(5);
	super.onDestroy();
}
private void startDownLoadTask() {
	// The cached byte count restarts at zero for each new download.
	cacheValue=0;
	//如果线程正在运行，就中断掉线程
	if(load!=null&&load.isAlive()){
		load.interrupt();
	}
	load = new DownLoad(intentPlayer.getSongUri().replaceAll("\\\\",
			"/"), 1,handler);
	load.start();
}
private String toTime(long date) {
	// The millisecond count becomes a Date and is formatted as minutes and seconds, so any hours
	// are dropped; e.g. 185000 gives 03:05 where the default time zone's offset is a whole number
	// of hours.
	Date dt = new Date(date);
	SimpleDateFormat format = new SimpleDateFormat("mm:ss");

	String time = format.format(dt);
	return time;
}
private void initData(){
	// Picks the song shown by the lyric pages: the current one while playing or paused, or else
	// the first in AppManager's list, which must then not be empty.
	mp=AppManager.appManager.getPlayerAction().getMediaPlayer();
	if(mp.isPlaying()){
		currentPlayer=AppManager.appManager.getCurrentplayer();
		positon=mp.getCurrentPosition();
	}else{
		if(AppManager.appManager.pauseState){
			currentPlayer=AppManager.appManager.getCurrentplayer();
		}else{
			currentPlayer=AppManager.appManager.getPlayers().get(0);
		}
	}
}
/**
 * 发出通知
 */
public void notifiymusic(){
	// nfm is assigned even when intentPlayer is null, so the play button's cancel(1) can reach it
	// later.
	nfm=(NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
	if(intentPlayer!=null){
		CharSequence tickerText=intentPlayer.getTitle();
		name=intentPlayer.getTitle();
		int icon=R.drawable.logo;
		Notification nc=new Notification(icon, tickerText, 0);
		CharSequence contentTitle="正在播放的歌曲";
		CharSequence contentText=tickerText;
		//当用户点击状态栏上面的通知时，就会打开主界面
		Intent in=new Intent(this,MainActivity.class);
		PendingIntent contentintent=PendingIntent.getActivity(this,0,in,PendingIntent.FLAG_CANCEL_CURRENT);
		nc.setLatestEventInfo(getApplicationContext(), contentTitle, contentText, contentintent);
		// Uses id 1, the same as message 8, so each call replaces the earlier notification.
		nfm.notify(1,nc);
	}
}
	public void setBackgroudImage(String url){
		// The callback stores the drawable and posts message 7, so the background is set by
		// handler.
		asyncImageLoader = new ImageLoader();
		asyncImageLoader.loadDrawable(url, new ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable,
					String imageUrl) {	
				drawable=imageDrawable;
				handler.sendEmptyMessage(7);
			}
		});
	}
private Handler myhandler;
/**
 * 寻找当前播放到哪段歌词
 * @return 当前歌词的下标
 */
public int Index() {
	// While paused, the time values from the last playing call are reused; with both still 0, the
	// check below fails and index stays as it was.
	if (mp.isPlaying()) {
		CurrentTime = mp.getCurrentPosition();//当前的播放进度
		CountTime = mp.getDuration();//整个文件的长度
	}
	//从数组中查出播放的时间选哟
	if (CurrentTime < CountTime) {
		if (LyricList != null && LyricList.size() > 0) {
			// With lines at 0, 5000 and 9000 ms, a time of 6000 gives index 1, 9500 gives 2 and,
			// when the first line starts after the current time, 0. A time exactly equal to a
			// line's start matches no strict comparison and keeps the previous index.
			for (int i = 0; i < LyricList.size(); i++) {
				if (i < LyricList.size() - 1) {
					if (CurrentTime < LyricList.get(i).getLyricTime() && i == 0) {
						index = i;
					}
					if (CurrentTime > LyricList.get(i).getLyricTime() && CurrentTime < LyricList.get(i + 1).getLyricTime()) {
						index = i;
					}
				}
				if (i == LyricList.size() - 1  && CurrentTime > LyricList.get(i).getLyricTime()) {
					index = i;
				}
			}
		}
	}
	return index;
}
/**
 * Runs on mTimer's thread. It needs a non-null title and singer, but searches by song name and
 * singer; SearchLRC reports to the given handler.
 */
class ReadLrc extends TimerTask {
	Handler h;
	public ReadLrc(Handler h) {
		this.h = h;
	}

	public void run() {
		if (intentPlayer != null && intentPlayer.getTitle()!=null && intentPlayer.getSingerName()!=null) {
			searchlrc = new SearchLRC(intentPlayer.getSongName(),
					intentPlayer.getSingerName() , h);
			Log.i("client", intentPlayer.getSongName());
			Log.i("client", intentPlayer.getSingerName());
			searchlrc.fetchLyric();
		}
	}
}
private Handler mHandler = new Handler() {
	public void handleMessage(Message msg) {
		// Message 1 carries the SearchLRC whose parsed lines replace LyricList.
		if (msg.what == 1) {
			LyricList = ((SearchLRC) msg.obj).GetLyricContent();
			if (LyricList.size() > 0 && LyricList!=null) {
				mLyricView.setSentenceEntities(LyricList);
			} else {
				// An empty result gets one placeholder line at time 0, so the view still has
				// something to show.
				LyricContent mLyricContent = new LyricContent();
				mLyricContent.setLyric("未找到对应的歌词");
				mLyricContent.setLyricTime(0);
				LyricList.add(mLyricContent);
				mLyricView.setSentenceEntities(LyricList);
			}
			// The first lyric refresh runs one second after the lyrics arrive. lyricRefresh then repeats
			// every 100 ms.
			mHandler.postDelayed(lyricRefresh, 1000);
		}
	}
};
Runnable lyricRefresh = new Runnable() {
	public void run() {
		// Updates the line index of the first lyric view, then the time position of the second.
		mLyricView.SetIndex(Index());
		mLyricView.invalidate();
		// Any exception from the second view is dropped so the repost below still runs.
		try {
			mNewlyricView.updateIndex(mp.getCurrentPosition());
			mNewlyricView.invalidate();
		} catch (Exception e) {
			
		}
		mHandler.postDelayed(lyricRefresh, 100);
	}
};

/**
 * Inflates one flipper page and wires it up; each branch also sets or starts that page's data
 * source.
 */
private View addView(int layout) {
	LayoutInflater inflater = (LayoutInflater) this
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View view;
	if (layout == R.layout.play_main_view) {
		view = inflater.inflate(layout, null);
		mLyricView = (LyricView) view.findViewById(R.id.ly);
		imagetwo.setBackgroundResource(R.drawable.newlaiplayzhishitwo);
		// The lyric search starts only when initData found a song with a singer name; the list is
		// cleared first so old lines don't show while the search runs.
		if (currentPlayer != null && currentPlayer.getSingerName() != null) {
			LyricList.clear();
			mTimer.schedule(new ReadLrc(mHandler), 0);
			Log.i("client", "走进来了吗");
		}
	} else if (layout == R.layout.new_lyric_view) {
		view = inflater.inflate(layout, null);
		mNewlyricView = (NewLyricView) view.findViewById(R.id.audio_lrc);
		final LyricDownloader lyricDownloader = new LyricDownloader();
		//开启线程去获取歌词文件
		Thread t =   new Thread(new Runnable(){
                             public void run(){
              		String currentTitle = intentPlayer.getSongName();
              		String lyricPath = lyricDownloader.getLyric(currentTitle);
              		System.out.println("3");
              		if(lyricPath != null){  // 已经缓存或者下载下来
              		    System.out.println("4");
              		    //获取歌词文件
              		    mLyric=new Lyric(new File(lyricPath.replace("/mnt/","").replace(".krc", ".lrc")));
              		    //设置歌词文件
              		   mNewlyricView.setmLyric(mLyric);
              		    //设置播放的list
              		    mNewlyricView.setSentencelist(mLyric.list);
              		    //设置未选中的字体颜色
              		    mNewlyricView.setNotCurrentPaintColor(Color.LTGRAY);
              		    //设置选中的字体颜色
              		    mNewlyricView.setCurrentPaintColor(Color.WHITE);
              		    //设置歌词的字体大小
              		    mNewlyricView.setLrcTextSize(22);
              		    //设置字体类型
              		    mNewlyricView.setTexttypeface(Typeface.SERIF);
              		    mNewlyricView.setTextHeight(40);
              		    // When a file was found and the song is playing, the SearchLRC lookup for
              		    // the first page starts as well.
              		    if(mp.isPlaying() && currentPlayer.getSingerName() != null){
              		    	mTimer.schedule(new ReadLrc(mHandler), 0);
              		    }
              		}
                             }
              });
              t.start();
	} else if (layout == R.layout.play_artist_view) {
		System.out.println("进入获取歌词+++++++++++++");
		view = inflater.inflate(layout, null);
		// These are the artist page's own TextViews, distinct from the static header artistText.
		TextView artistText=(TextView)view.findViewById(R.id.play_artist_textView);
		TextView artistOrigin=(TextView)view.findViewById(R.id.play_infodetail_textView);
		if(intentPlayer!=null){
			System.out.println("intentPlayer 不为空 +++++++++++++");
			System.out.println(intentPlayer.getSingerOrigin()+" +++++++++++++");
			if(intentPlayer.getSingerName()!=null){
				artistText.setText(intentPlayer.getSingerName());
			}
			if(intentPlayer.getSingerOrigin()!=null){
				artistOrigin.setText(intentPlayer.getSingerOrigin());
			}else{
				artistOrigin.setText("暂无相关信息");
			}
		}
	}else{
		view = inflater.inflate(layout, null);
	}
	return view;

}
/**
 * Created in onCreate; onTouchEvent passes every touch to it.
 */
private GestureDetector gestureDetector;
@Override
public boolean onTouchEvent(MotionEvent event) {
	return gestureDetector.onTouchEvent(event);
}
@Override
public boolean onDown(MotionEvent e) {
	return false;
}
@Override
public void onShowPress(MotionEvent e) {
	
}
@Override
public boolean onSingleTapUp(MotionEvent e) {
	return false;
}
@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
		float distanceY) {
	return false;
}
@Override
public void onLongPress(MotionEvent e) {
	
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Any key press marks the app as paused before default handling; initData reads this flag to
	// choose currentPlayer.
	AppManager.appManager.setPauseState(true);
	return super.onKeyDown(keyCode, event);
}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
		float velocityY) {
	// A left swipe needs more than 100 px of travel and a speed above 200; e.g. from x=400 to
	// x=250 at -800 px/s it qualifies. The ViewFlipper wraps, so left swipes go 0→1 and 2→0 and
	// stop at 1, while right swipes go 0→2 and 1→0 and stop at 2.
	if (e1.getX() - e2.getX() > 100 && Math.abs(velocityX) > 200) {
		if (count != 1) {
			viewflipper.setInAnimation(inFromLeftAnimation());
			viewflipper.setOutAnimation(outToLeftAnimation());
			viewflipper.showNext();
			count = viewflipper.getDisplayedChild();
			Log.i("byte",count+",右边");
		}
		// The pages run 2, 0, 1 from left to right, so the dots imageone, imagetwo and imagethree
		// stand for pages 2, 0 and 1.
		if (count==0) {
			imagethree.setBackgroundResource(R.drawable.newlaiplayzhishione);
			imagetwo.setBackgroundResource(R.drawable.newlaiplayzhishitwo);
			imageone.setBackgroundResource(R.drawable.newlaiplayzhishione);
		}
		else if(count==1){
			imagethree.setBackgroundResource(R.drawable.newlaiplayzhishitwo);
			imagetwo.setBackgroundResource(R.drawable.newlaiplayzhishione);
			imageone.setBackgroundResource(R.drawable.newlaiplayzhishione);
		}
		return true;
	} else if (e2.getX() - e1.getX() > 100 && Math.abs(velocityX) > 200) {
		if (count != 2) {
			viewflipper.setInAnimation(inFromRightAnimation());
			viewflipper.setOutAnimation(outToRightAnimation());
			viewflipper.showPrevious();
			count = viewflipper.getDisplayedChild();
			Log.i("byte",count+"，左边");
			// The first dot is lit here and then corrected by the checks below for pages 0 and 2.
			imageone.setBackgroundResource(R.drawable.newlaiplayzhishitwo);
			imagethree.setBackgroundResource(R.drawable.newlaiplayzhishione);
			imagetwo.setBackgroundResource(R.drawable.newlaiplayzhishione);
		}
		if (count==0) {
			imagethree.setBackgroundResource(R.drawable.newlaiplayzhishione);
			imagetwo.setBackgroundResource(R.drawable.newlaiplayzhishitwo);
			imageone.setBackgroundResource(R.drawable.newlaiplayzhishione);
		}
		else if(count==2){
			imagethree.setBackgroundResource(R.drawable.newlaiplayzhishione);
			imagetwo.setBackgroundResource(R.drawable.newlaiplayzhishione);
			imageone.setBackgroundResource(R.drawable.newlaiplayzhishitwo);
		}
		return true;
	}
	return false;
}
/**
 * Slides in from one parent width to the left over 500 ms, speeding up; the three animations below
 * differ only in direction.
 */
protected Animation inFromLeftAnimation() {
	Animation inFromLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, -1.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f);
	inFromLeft.setDuration(500);
	inFromLeft.setInterpolator(new AccelerateInterpolator());
	return inFromLeft;
}

protected Animation outToLeftAnimation() {
	Animation outtoLeft = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, -1.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f);
	outtoLeft.setDuration(500);
	outtoLeft.setInterpolator(new AccelerateInterpolator());
	return outtoLeft;
}

protected Animation inFromRightAnimation() {
	Animation inFromRight = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, +1.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f);
	inFromRight.setDuration(500);
	inFromRight.setInterpolator(new AccelerateInterpolator());
	return inFromRight;
}

protected Animation outToRightAnimation() {
	Animation outtoRight = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, +1.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f,
			Animation.RELATIVE_TO_PARENT, 0.0f);
	outtoRight.setDuration(500);
	outtoRight.setInterpolator(new AccelerateInterpolator());
	return outtoRight;
}

/**
 * Uses the application context and a long toast for every status message in this class.
 */
protected void HintMessage(String msg) {
	Toast.makeText(this.getApplicationContext(), msg, Toast.LENGTH_LONG).show();

}

}
