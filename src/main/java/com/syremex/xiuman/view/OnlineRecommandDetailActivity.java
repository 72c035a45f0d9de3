/*
 * Shows the songs of one recommended album. It reads a SongDetail from the starting intent, shows
 * that album's cover, name and title, then fetches the album's song list in the background and
 * appends it to a list view. AsyncTaskLoad posts numeric codes to the handler: 10 before the
 * request, 4 on success, 5 on a non-200 reply and 7 on failure. The handler updates the spinner,
 * the status text and the adapter. Tapping a song stops current playback, opens PlayMainActivity
 * with a Player built from that row and posts a now-playing notification. A bottom menu dialog
 * offers feedback, network settings, an about box and exit.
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
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.LinearLayout;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主页专辑 推荐歌曲界面
 *
 */


public class OnlineRecommandDetailActivity extends Activity implements
        AbsListView.OnScrollListener {
    private ListView listView;
    private Intent intent;
    private SongDetail songDetail;
    private SearchClassifyAdapter adapter;
    /**
     * Spinner rotation created and started in init. Handler codes 4 and 7 cancel it, so init must
     * run before any load result can arrive; onCreate calls init before loadData.
     */
    RotateAnimation animation;
    private Button backbtn, menubtn, playbtn;
    private ImageView bar, titleImage;
    protected DownLoad dl;
    private GridView gridView;
    private TextView text, titleText, title;
    private int pages;
    public String localUrl = "/sdcard/music.mp3";
    /**
     * Holds only the most recent page of parsed songs. onPostExecute replaces it with a new list
     * on each load, and handler code 4 passes that list to adapter.addList.
     */
    private List<SongDetail> list = new ArrayList<SongDetail>();
    /**
     * Index of the last visible row, refreshed by every onScroll call. It stays 0 until the first
     * scroll callback.
     */
    private int visibleLastIndex = 0;
    /**
     * visibleItemCount mirrors the last onScroll value. Together with visibleLastIndex it restores
     * the first visible row after a load.
     */
    private int clickedPosition, len, j, visibleItemCount, recommandId, titleImageId;
    private String titleName;
    private int page = 1;
    private LayoutInflater inflate; // 把xml布局转换成view
    private View menuView; // 菜单
    private Dialog menuDialog; // menu对话框
    // 单曲对象
    private Player player;

    // 菜单项位置
    private final int ITEM_UPDATE = 0;
    private final int ITEM_CHECK = 1;
    private final int ITEM_SET = 2;
    private final int ITEM_EXIT = 3;
    /**
     * Names and images are paired by index in getSimpleAapterData. Their order must match
     * ITEM_UPDATE through ITEM_EXIT, because the grid click switch acts on the cell position
     * alone.
     */
    String[] menu_name_arrray = {"反馈", "网络设置", "关于", "退出"};
    int[] menu_image_array = {R.drawable.ic_update, R.drawable.ic_checkinternet,
            R.drawable.ic_set, R.drawable.ic_exist};

    // 显示listview尾部view
    private Button loadMoreButton;
    private View loadMoreView;

    /**
     * 线程启动后来处理返回的消息 在这里处理更新UI的任务
     */
    private Handler handler = new Handler() {
        // The handler is built with the no-argument constructor during activity construction, so
        // it is bound to the main thread. Messages sent from doInBackground are therefore handled
        // here on the UI thread, in the order they were sent.
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 4) {
                // 如果是4，则加载成功
                // 隐藏进度条
                animation.cancel();
                // Clearing the image hides the spinner but keeps the bar view in the layout; code
                // 5 sets the bar to GONE instead.
                bar.setImageDrawable(null);
                text.setText("");
                // 判断列表是不是为空
                if (list != null && list.size() > 0) {
                    // A null or empty page leaves the adapter untouched, although the spinner has
                    // already been stopped above.
                    adapter.addList(list);
                    // After appending, the selection below jumps back to the first row that was
                    // visible. For example, with rows 3 to 7 visible, visibleLastIndex is 7 and
                    // visibleItemCount is 5, giving 7 - 5 + 1 = 3.
                    Log.i("plist", "adpterlistsize" + adapter.getCount());
                    // 让listview定位到当前的条目上
                    listView.setSelection(visibleLastIndex - visibleItemCount
                            + 1);
                }

            } else if (msg.what == 5) {
                // 如果是5，则连接不到主机
                // 隐藏进度条
                bar.setVisibility(View.GONE);
                // Code 5 comes from doInBackground when the reply code is not 200. That path
                // returns null, so onPostExecute then sends 7, which is queued later and replaces
                // this text.
                text.setText("连接不到主机，请查看.....");
            } else if (msg.what == 7) {
                // 如果是7，则加载失败
                // 隐藏进度条
                bar.setImageDrawable(null);
                animation.cancel();
                // Reached whenever the task result is null: no reply, a non-200 reply, or a 200
                // reply whose result is the string "404".
                text.setText("请检查网络，稍后重试.....");
            } else if (msg.what == CallBackCode.DIALOG_DENGLU) {
                // 弹出登录提示对话框
                final Dialog dialog = new Dialog(OnlineRecommandDetailActivity.this,
                        R.style.dialogmenu);
                // Nothing in this class sends this code; the handler is also handed to
                // SearchClassifyAdapter in onCreate.
                View exitView = LayoutInflater.from(
                        OnlineRecommandDetailActivity.this).inflate(
                        R.layout.dialog_login_view, null);
                Button okbtn = (Button) exitView
                        .findViewById(R.id.login_dialog_quedingbtn);
                Button exitbtn = (Button) exitView
                        .findViewById(R.id.login_dialog_cancel);
                dialog.setContentView(exitView);
                dialog.show();
                okbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                        // The confirm button closes the dialog first and then opens
                        // TaoSheQuActivity on top of this screen.
                        Intent intent = new Intent(
                                OnlineRecommandDetailActivity.this,
                                TaoSheQuActivity.class);
                        startActivity(intent);
                    }
                });
                exitbtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
            } else if (msg.what == 10) {
                // 移除底部的loadMoreView
                listView.removeFooterView(loadMoreView);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_classify_view);
        // init must come first, because it looks up every view used below and starts the spinner.
        init();
        intent = this.getIntent();

        // The starting intent must carry a SongDetail with a non-null recommend under
        // "songDetail". Otherwise the lines below throw a NullPointerException.
        songDetail = (SongDetail) intent.getSerializableExtra("songDetail");
        // 获取图片
        Drawable drawable = AppManager.appManager.getRecmmandImages().get(songDetail.getRecommend().getId());
        // The cover comes from AppManager's image map, keyed by the recommend id; loadData sends
        // the same id in its request.
        titleImage.setBackgroundDrawable(drawable);
        titleText.setTextSize(15);
        titleText.setText(songDetail.getRecommend().getConverName());
        title.setText(songDetail.getRecommend().getTitle());
        // 把listview的滚动条事件分配加在自己的类里
        listView.setOnScrollListener(this);
        // The adapter starts on the list field's object, which is still empty here. Pages arrive
        // later through addList from handler code 4, and the adapter also receives the handler.
        adapter = new SearchClassifyAdapter(OnlineRecommandDetailActivity.this, list, handler);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                LinearLayout layout = (LinearLayout) view
                        .findViewById(R.id.layoutAction);

                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 新添加播放
                // 首先把上此的播放停止
                AppManager.appManager.getPlayerAction().stop();
                clickedPosition = position;
                // 播放可以自定义，封装一个player
                player = new Player();
                // Row data is read from the adapter's list rather than the list field, because the
                // field holds only the latest page.
                SongDetail song = adapter.getList().get(position);
                player.setSongUri(song.getSong().getSongPath());
                player.setSingerName(adapter.getList().get(position).getSinger()
                        .getSingerName());
                player.setId(song.getSong().getSongId().toString());
                player.setImageUrl(adapter.getList().get(position).getSinger()
                        .getSingerImage());
                player.setTitle(song.getSong().getSongName());
                player.setSongName(song.getSong().getSongName());
                Intent intent = new Intent(
                        OnlineRecommandDetailActivity.this, PlayMainActivity.class);
                // PlayMainActivity receives the Player under "Player" and the tapped row index
                // under "position".
                intent.putExtra("Player", player);
                intent.putExtra("position", position);

                startActivity(intent);
                // The manager is stored in PlayMainActivity's static nfm field, so any code that
                // can see that class can reach notification 1 through it.
                PlayMainActivity.nfm = (NotificationManager) OnlineRecommandDetailActivity.this
                        .getSystemService(NOTIFICATION_SERVICE);
                if (player != null) {
                    CharSequence tickerText;// 状态信息
                    CharSequence contentTitle;// 标题
                    CharSequence contentText;// 内容
                    tickerText = player.getTitle();
                    contentText = player.getTitle();
                    int icon = R.drawable.logo;
                    Notification nc = new Notification(icon, tickerText, 0);
                    contentText = tickerText;
                    contentTitle = "正在播放的歌曲";

                    Intent in = new Intent(OnlineRecommandDetailActivity.this,
                            MainActivity.class);
                    // Tapping the notification opens MainActivity. FLAG_CANCEL_CURRENT discards an
                    // earlier matching PendingIntent with request code 0, so the newest one is the
                    // one that is delivered.
                    PendingIntent contentintent = PendingIntent.getActivity(
                            OnlineRecommandDetailActivity.this, 0, in,
                            PendingIntent.FLAG_CANCEL_CURRENT);
                    nc.setLatestEventInfo(getApplicationContext(), contentTitle,
                            contentText, contentintent);// 设置通知内容
                    // The fixed id 1 makes each tap replace the previous song's notification
                    // rather than add another one.
                    PlayMainActivity.nfm.notify(1, nc);
                }
            }
        });
        // 按钮的返回设置
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the spinner before the first request. loadData runs the task, whose onPreExecute
        // posts code 10 before the network call starts.
        bar.setVisibility(View.VISIBLE);
        loadData();

        // 加载menuDialog
        inflate = LayoutInflater.from(this);
        menuView = inflate.inflate(R.layout.gridview_menu, null);
        // The menu dialog is built once here and reused on every menubtn tap.
        menuDialog = new Dialog(this, R.style.dialogmenu);// 模式对话框
        menuDialog.setContentView(menuView);

        Window mWindow = menuDialog.getWindow();
        mWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Places the dialog at the bottom left of the screen.
        mWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);// 对话框出现位置
        lp.alpha = 2.0f;
        menuDialog.onWindowAttributesChanged(lp);

        // A touch outside the dialog dismisses it.
        menuDialog.setCanceledOnTouchOutside(true);

        menuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning false leaves key handling to the dialog's defaults, so Back still
                // closes it.
                return false;
            }
        });
        gridView = (GridView) menuView.findViewById(R.id.gridview_menu);
        // 一 加载gridview
        gridView.setAdapter(new MenuGridViewAdapter(this,
                getSimpleAapterData(menu_name_arrray, menu_image_array)));
        // 二 注册gridview的事件监听器
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions 0 to 3 are the grid cells in the order of menu_name_arrray.
                switch (position) {
                    case ITEM_UPDATE:
                        // 我要反馈
                        Intent intentFeedBack = new Intent(
                                OnlineRecommandDetailActivity.this,
                                SendFeedBackActivity.class);
                        startActivity(intentFeedBack);
                        // Each case dismisses the menu after starting its action, so the menu is
                        // gone when the user returns.
                        menuDialog.dismiss();
                        break;

                    case ITEM_CHECK:
                        // 切换网络设置
                        Intent intentNetwrokSet = new Intent(
                                "android.settings.DATA_ROAMING_SETTINGS");
                        // This targets one fixed settings component. If a device lacks it,
                        // the wireless settings open instead.
                        ComponentName cName = new ComponentName(
                                "com.android.phone",
                                "com.android.phone.Settings");
                        intentNetwrokSet.setComponent(cName);
                        try {
                            startActivity(intentNetwrokSet);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                        }
                        menuDialog.dismiss();
                        break;

                    case ITEM_SET:
                        // 关于
                        AlertDialog.Builder ab = new AlertDialog.Builder(
                                OnlineRecommandDetailActivity.this);
                        ab.setTitle("关于");
                        ab.setMessage("乐享音乐for android\n版本号：V1.0测试版\n\n温馨提示：\n\n乐享音乐for android是一款特别为安卓平台用户提供的，乐享音乐不对用户收取任何费用，用户在使用乐享音乐的过程中所产生的移动业务的数据费用皆由通信运营商收取。如在其他手机系统上使用本软件，对于出现的任何问题，乐享公司不承担任何责任。本软件是由乐享\n公司自主开发，非经乐享公司授权开发并正式发布的其他任何由本软件衍生的软件均属非法，下载，安装，使用此类将可能导致不可预知的风险，由此产生的法律责任与纠纷一概与本公司无关。\n知识产权说明\n乐享音乐高度重视网络传播中的知识产权保护，遵守中国各项知识产权法律、法规和具有约束力的的规范性文件，积极配合遏制盗版。\n用户搜索所得的内容全部来源于网络，乐享音乐自身不存储任何资源，也不对链接的内容进行编辑、修改。使用该项服务所产生的搜索结果系根据用户输入的关键字以非人工检索方式获得并生成，不保证该第三方网页的正确性、合法性、及时性，也不代表用户或者乐享音乐取得了自动生成的到第三方网页的链接的知识产权。任何使用乐享音乐的播放行为都必须符合以下条件：\n所有的对音乐、图像、文字和其他内容的搜索与播放均以个人合理使用为目的；\n所有的对音乐、图像、文字和其他内容的影视和图像的搜索和播放均不得用于商业目的；\n根据中国相关法律、法规和规范性文件要求，乐享音乐的软件提供者制定了旨在保护知识产权权利人合法权益的措施和步骤。当权利人发现通过乐享音乐搜索、链接的内容侵犯其权益时，权利人应事先向乐享音乐官方发出书面的“权利通知”，乐享音乐官方将根据中国法律法规和政府规范性文件采取措施移除相关内容或断开相关链接。\n\n新浪微博：weibo@app.example\n客服QQ：100000001\n官方网站：www.app.example\n官方邮箱：service@app.example");
                        // A null listener makes the OK button only close the about box.
                        ab.setPositiveButton("确定", null);
                        ab.show();
                        menuDialog.dismiss();
                        break;

                    case ITEM_EXIT:
                        // 退出
                        menuDialog.cancel();

                        // Only the first of the three activities whose static manager and
                        // notification are both set has its notification cancelled; the other
                        // branches are skipped.
                        if (TaoZhuTiActivity.notificationManager != null
                                && TaoZhuTiActivity.notification != null) {
                            TaoZhuTiActivity.notificationManager.cancel(TaoZhuTiActivity.Notification_id);
                        } else if (TaoApplyActivity.notificationManger != null
                                && TaoApplyActivity.notification != null) {
                            TaoApplyActivity.notificationManger.cancel(TaoApplyActivity.Notificatin_id);
                        } else if (TaoDongManActivity.notificationManager != null
                                && TaoDongManActivity.notification != null) {
                            TaoDongManActivity.notificationManager.cancel(TaoDongManActivity.Notificaion_ID);
                        }
                        // The exit flag is kept on the AppManager application object. This
                        // activity only sets it and then finishes itself.
                        AppManager activityManager = (AppManager) getApplication();
                        activityManager.setExit(true);
                        finish();

                        break;
                }

            }
        });
        menubtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the dialog prepared in onCreate, with its grid already filled.
                menuDialog.show();
            }
        });
    }

    /**
     * 初始化控件
     */
    public void init() {
        backbtn = (Button) findViewById(R.id.classify_back);
        listView = (ListView) findViewById(R.id.classify_listView);
        bar = (ImageView) findViewById(R.id.pro1);
        text = (TextView) findViewById(R.id.textView1);
        titleImage = (ImageView) findViewById(R.id.imageTitle);
        titleText = (TextView) findViewById(R.id.imageText);
        title = (TextView) findViewById(R.id.classify_titleTextView);
        menubtn = (Button) findViewById(R.id.menubtn);
        // The spinner is made visible and starts rotating as soon as the views are found, before
        // any request is sent.
        bar.setVisibility(View.VISIBLE);
        bar.setImageResource(R.drawable.toast_market_img);
        animation = getRotateAnim();
        bar.setAnimation(animation);
        animation.start();
        playbtn = (Button) findViewById(R.id.mainvoice);

        playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OnlineRecommandDetailActivity.this,
                        PlayMainActivity.class);
                // The player screen opens only when AppManager holds a current player; otherwise
                // the tap does nothing.
                if (AppManager.appManager.getCurrentplayer() != null) {
                    intent.putExtra("isState", true);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // With 10 songs, itemsLastIndex is 9 and lastIndex is 10, which is the footer row's index.
        // The log fires when scrolling stops with the footer as the last visible row, and nothing
        // is loaded here.
        int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
        int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && visibleLastIndex == lastIndex) {
            Log.i("LOADMORE", "loading...");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // For example, firstVisibleItem 3 with 5 visible rows gives a visibleLastIndex of 3 + 5 -
        // 1 = 7.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

    }

    public void loadMore(View view) {
        // Delegates to loadData, so each call issues one more findById request, and its result is
        // appended through code 4.
        loadData();
    }

    /*
    * 加载主板主数据
    */
    private void loadData() {
        // An AsyncTask instance can execute only once, so every load creates a fresh task.
        new AsyncTaskLoad(OnlineRecommandDetailActivity.this).execute();
    }

    /***
     * 异步加载方法
     *
     */
    class AsyncTaskLoad extends AsyncTask<Object, Integer, Object> {
        private Context context;

        public AsyncTaskLoad(Context mContext) {
            context = mContext;
        }

        @Override
        protected Object doInBackground(Object... params) {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            // The only request field is recommendId, taken from the intent's SongDetail. This
            // local list holds request parameters and shadows the song-list field.
            list.add(new BasicNameValuePair("recommendId", "" + songDetail.getRecommend().getId()));
            ActionValue actionValue = HTTPtools.invoke("recodetail", "findById",
                    list);
            // A null reply returns null without a message. A 200 reply continues unless its result
            // is "404". Any other code sends 5 and returns null.
            if (actionValue == null) {
                return null;
            } else if (actionValue.getResultCode() == 200) {
                if ("404".equals(actionValue.getResult())) {
                    return null;
                }
            } else {
                handler.sendEmptyMessage(5);
                return null;
            }
            // Only a 200 reply with a result other than "404" reaches onPostExecute as non-null.
            return actionValue;
        }

        @Override
        protected void onPostExecute(Object result) {

            if (result != null) {
                ActionValue value = (ActionValue) result;
                // A non-null value with a null result sends no message, so the spinner keeps
                // turning and the status text stays unchanged.
                if (value.getResult() != null) {

                    Type typeOfT = new TypeToken<List<SongDetail>>() {
                    }.getType();// 获取Type
                    // 把Json转化为List
                    list = new Gson().fromJson(value.getResult(), typeOfT);
                    // Gson parses the result as a JSON array of SongDetail. The new list replaces
                    // the field before code 4 is sent.
                    Log.i("plist", new StringBuilder(String.valueOf(list.size()))
                            .toString());
                    handler.sendEmptyMessage(4);

                }

            } else {
                // 加载失败
                handler.sendEmptyMessage(7);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected void onPreExecute() {
            // 在doInBackground 执行前被调用
            super.onPreExecute();
            // Code 10 removes the footer view before every load, including the first one.
            handler.sendEmptyMessage(10);

        }
    }

    // 构造动画
    private RotateAnimation getRotateAnim() {
        // Pivots at the view's center, turning 360 degrees in 1000 ms and repeating forever. The
        // linear interpolator keeps the speed constant.
        RotateAnimation anim = new RotateAnimation(0f, 360f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1000);
        // 设置数量反复为无穷多个
        anim.setRepeatCount(RotateAnimation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * 获取表格里每项数据
     *
     * @param name_array image_array
     * @return 表格里一项的数据
     */
    private List<Map<String, Object>> getSimpleAapterData(
            String[] name_array, int[] image_array) {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // The loop follows name_array, so image_array must be at least as long or an
        // ArrayIndexOutOfBoundsException is thrown. Here both arrays have 4 entries.
        for (int i = 0; i < name_array.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("itemText", name_array[i]);
            map.put("itemImage", image_array[i]);
            list.add(map);
        }
        return list;
    }
}
