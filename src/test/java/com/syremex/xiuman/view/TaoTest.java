/*
 * Tests the download store screens: the tabbed TaoActivity with its three pages, the separate app,
 * game and theme screens, and the sign-in screen. Most tests wrap a list button or grid cell as a
 * Runnable through button or cell, then pass it to download, which checks the whole path from the
 * toasts to the saved apk, the install intent and the notification. Downloads go one at a time: a
 * second tap while one runs only shows the WAIT toast, and a failed download must free the next.
 * Other tests check that banner threads end with their screen and that HttpLoad reports with or
 * without a handler.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syremex.xiuman.adapter.TaoApplyAdapter;
import com.syremex.xiuman.service.HttpListener;
import com.syremex.xiuman.util.HttpLoad;
import com.syremex.xiuman.util.SDCardManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class TaoTest {
	/**
	 * Folder of the files downloads are checked against; a saved apk must equal the file at this
	 * path plus its source.
	 */
	static final String WWW = "stubs/data/www/";
	/**
	 * Toast expected when a download is tapped while an earlier one is still running.
	 */
	static final String WAIT = "之前的安装包还没下载好，请稍后";

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void tabTapsAndSwipesSwitchTheThreePages() {
		TaoActivity tao = Robolectric.buildActivity(TaoActivity.class).setup().get();
		ViewPager pager = (ViewPager) tao.findViewById(R.id.tao_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		TextView[] tabs = { (TextView) tao.findViewById(R.id.taotab_txt1),
				(TextView) tao.findViewById(R.id.taotab_txt2), (TextView) tao.findViewById(R.id.taotab_txt3) };
		tabs[2].performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTabs(tao, tabs, 2);
		assertEquals(9, ((AdapterView<?>) pager.findViewById(R.id.tao_zhuti_gridView)).getCount());
		assertEquals(12, ((ListView) pager.findViewById(R.id.tao_game_listView)).getCount());
		assertEquals(7, ((ListView) pager.findViewById(R.id.tao_apply_listView)).getCount());

		pager.beginFakeDrag();
		// Dragging right by more than half a page from the third page must settle on the second.
		pager.fakeDragBy(pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertTabs(tao, tabs, 1);
		ImageView line = (ImageView) tao.findViewById(R.id.taotab_img);
		Transformation end = new Transformation();
		// Runs the tab underline's animation by hand from start time 0 and samples its
		// transformation at 1000 ms to read where it ends.
		line.getAnimation().initialize(line.getWidth(), line.getHeight(), pager.getWidth(), 100);
		line.getAnimation().setStartTime(0);
		line.getAnimation().getTransformation(1000, end);
		float[] m = new float[9];
		end.getMatrix().getValues(m);
		// The second tab starts a third of the way across, so the underline must end at
		// widthPixels / 3 within 2 pixels; on a 480-pixel screen that is 160.
		assertEquals(tao.getResources().getDisplayMetrics().widthPixels / 3f, m[Matrix.MTRANS_X], 2f);
	}

	private void assertTabs(Context c, TextView[] tabs, int current) {
		for (int i = 0; i < 3; i++) {
			// Only the current tab uses the search_blue colour; the other two must show
			// taotao_text.
			int colour = c.getResources().getColor(i == current ? R.color.search_blue : R.color.taotao_text);
			assertEquals(colour, tabs[i].getCurrentTextColor());
		}
	}

	@Test
	public void downloadsAnAppAGameAndAThemeOneAfterAnother() throws Exception {
		TaoActivity tao = Robolectric.buildActivity(TaoActivity.class).setup().get();
		View pager = tao.findViewById(R.id.tao_viewpager);
		ListView apps = (ListView) pager.findViewById(R.id.tao_apply_listView);
		// App row 3, the game page's first row, a theme cell and app row 0 in turn; each download
		// must finish before the next tap, or that tap would only get the WAIT toast.
		download(tao, 1, button(apps, 3, R.id.tao_apply_grid_item_btn), "唱吧",
				"d1.cdn.example/data/d/soft/2012/07/18/775567cb1bd8d.apk");
		tao.findViewById(R.id.taotab_txt2).performClick();
		ListView games = (ListView) pager.findViewById(R.id.tao_game_listView);
		download(tao, 1, button(games, 0, R.id.tao_gridBtn), "疯狂彩虹果",
				"d1.cdn.example/data/d/game/2012/07/18/319574fe0a74ee2.apk");
		tao.findViewById(R.id.taotab_txt3).performClick();
		AdapterView<?> themes = (AdapterView<?>) pager.findViewById(R.id.tao_zhuti_gridView);
		download(tao, 1, cell(themes, 1), "火辣丽人", "themes.example/ashx/ThemeDown.ashx_id=3976");
		tao.findViewById(R.id.taotab_txt1).performClick();
		download(tao, 1, button(apps, 0, R.id.tao_apply_grid_item_btn), "秀桌面", "apps.example/xiuman_launcher.apk");
	}

	@Test
	public void aFailedDownloadSaysSoAndFreesTheNextOne() throws Exception {
		TaoActivity tao = Robolectric.buildActivity(TaoActivity.class).setup().get();
		ListView apps = (ListView) tao.findViewById(R.id.tao_viewpager).findViewById(R.id.tao_apply_listView);
		// a folder where the apk should go: the SD card refuses the file
		File apk = new File(SDCardManager.SDROOT + "xiuman/apps/观影电影.apk");
		apk.delete();
		// Making a child inside the apk path turns that path into a directory, so writing the apk
		// fails.
		new File(apk, "x").mkdirs();
		ShadowToast.reset();
		button(apps, 5, R.id.tao_apply_grid_item_btn).run();
		assertTrue(Host.await(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast())));
		// A failed download must start no installer.
		assertNull(shadowOf(tao).getNextStartedActivity());
		// No network: an app, a game and a theme fail in turn, each freeing the next.
		View pager = tao.findViewById(R.id.tao_viewpager);
		tao.findViewById(R.id.taotab_txt3).performClick();
		Runnable[] taps = { button(apps, 5, R.id.tao_apply_grid_item_btn),
				button((ListView) pager.findViewById(R.id.tao_game_listView), 0, R.id.tao_gridBtn),
				cell((AdapterView<?>) pager.findViewById(R.id.tao_zhuti_gridView), 1) };
		// Points the HTTP proxy at port 1 so connections fail; the finally block restores
		// Host.music's port.
		System.setProperty("http.proxyPort", "1");
		try {
			for (Runnable tap : taps) {
				tap.run();
				assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
				// The test waits for TaoActivity.index to return to 0 before the next tap, whose
				// start toast then shows the failed download freed its slot.
				assertTrue(Host.await(() -> TaoActivity.index == 0));
			}
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(Host.music.getPort()));
		}
		// With the port restored, a normal download must succeed after the three failures.
		download(tao, 1, button(apps, 2, R.id.tao_apply_grid_item_btn), "宝软阅读器",
				"d1.cdn.example/data/d/soft/2012/07/23/1_readerV1.0.4_baoruan0720/readerV1.0.4_baoruan0720.apk");
	}

	@Test
	public void appScreenShowsBannerAndDownloadsTwice() throws Exception {
		TaoApplyActivity screen = Robolectric.buildActivity(TaoApplyActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.tao_apply_listView);
		// Row 0 is the banner holding a four-image gallery, so the app rows start at 1 and every
		// row index below is offset by one.
		assertEquals(4, ((Gallery) list.getAdapter().getView(0, null, list).findViewById(R.id.tao_gallery)).getAdapter().getCount());
		assertEquals(1 + 7, list.getCount());
		download(screen, 1, button(list, 1 + 4, R.id.tao_apply_grid_item_btn), "360省电王",
				"d1.brcdn.cn/data/d/soft/2012/07/09/905705c.apk");
		download(screen, 1, button(list, 1 + 1, R.id.tao_apply_grid_item_btn), "宝软桌面",
				"d1.brcdn.cn/data/d/soft/2012/07/19/1_BaoruanLauncher/BaoruanLauncher.apk");
	}

	@Test
	public void gameScreenShowsBannerAndDownloads() throws Exception {
		TaoDongManActivity screen = Robolectric.buildActivity(TaoDongManActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.tao_game_listView);
		assertEquals(4, ((Gallery) list.getAdapter().getView(0, null, list).findViewById(R.id.tao_gallery)).getAdapter().getCount());
		assertEquals(1 + 12, list.getCount());
		// The game screen posts its notice under id 3, while the tabbed and app screens use 1 and
		// the theme screen 10.
		download(screen, 3, button(list, 1 + 4, R.id.tao_gridBtn), "海贼王",
				"d1.cdn.example/data/d/game/2012/06/28/316341c314b35d5.apk");
	}

	@Test
	public void themeScreenShowsBannerAndDownloads() throws Exception {
		TaoZhuTiActivity screen = Robolectric.buildActivity(TaoZhuTiActivity.class).setup().get();
		assertEquals(4, ((Gallery) screen.findViewById(R.id.tao_gallery)).getAdapter().getCount());
		AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.tao_zhuti_gridView);
		assertEquals(9, grid.getCount());
		// The theme grid has no banner row, so cell 8 is the last of its 9 cells.
		download(screen, 10, cell(grid, 8), "优美帅气概念车", "www.portal-a.example/ashx/ThemeDown.ashx_id=3877");
	}

	@Test
	public void signInScreenRemembersAndOffersSina() {
		TaoSheQuActivity screen = Robolectric.buildActivity(TaoSheQuActivity.class).setup().get();
		screen.findViewById(R.id.shequ_remeber_passWord).performClick();
		ImageView remember = (ImageView) screen.findViewById(R.id.shequ_remeber_image);
		// Tapping remember must swap the image to the shequ_rem drawable.
		assertEquals(R.drawable.shequ_rem, shadowOf(remember.getDrawable()).getCreatedFromResId());
		screen.findViewById(R.id.shequ_sina_in).performClick();
		assertEquals("新浪登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachScreenReadiesItsNoticeWithTheInstallIntent() {
		Robolectric.buildActivity(TaoActivity.class).setup();
		Robolectric.buildActivity(TaoApplyActivity.class).setup();
		Robolectric.buildActivity(TaoDongManActivity.class).setup();
		Robolectric.buildActivity(TaoZhuTiActivity.class).setup();
		// a device refuses a pending intent without an intent: the screen would not open
		for (Notification notice : new Notification[] { TaoActivity.notification, TaoApplyActivity.notification,
				TaoDongManActivity.notification, TaoZhuTiActivity.notification }) {
			// The content intent saved in each static notification must already be ACTION_VIEW
			// with the apk MIME type.
			Intent onTap = shadowOf(notice.contentIntent).getSavedIntent();
			assertEquals(Intent.ACTION_VIEW, onTap.getAction());
			assertEquals("application/vnd.android.package-archive", onTap.getType());
		}
	}

	@Test
	public void themeGridsGiveTheCellsDownloadAddress() {
		TaoActivity tao = Robolectric.buildActivity(TaoActivity.class).setup().get();
		tao.findViewById(R.id.taotab_txt3).performClick();
		AdapterView<?> grid = (AdapterView<?>) tao.findViewById(R.id.tao_viewpager).findViewById(R.id.tao_zhuti_gridView);
		// A grid item is the theme's download address, with the id in the query string.
		assertEquals("http://themes.example/ashx/ThemeDown.ashx?id=3976", grid.getItemAtPosition(1));
		TaoZhuTiActivity screen = Robolectric.buildActivity(TaoZhuTiActivity.class).setup().get();
		grid = (AdapterView<?>) screen.findViewById(R.id.tao_zhuti_gridView);
		assertEquals("http://www.portal-a.example/ashx/ThemeDown.ashx?id=3877", grid.getItemAtPosition(8));
	}

	@Test
	public void leavingAScreenEndsItsBannerThread() throws Exception {
		assertOldBannersEnd(false);
	}

	@Test
	public void rotatingAScreenEndsTheOldBannerThread() throws Exception {
		assertOldBannersEnd(true);
	}

	/** Opens the app, game and theme screens, then closes or recreates each: its banner thread ends. */
	private static void assertOldBannersEnd(boolean recreate) throws Exception {
		Class<?>[] screens = { TaoApplyActivity.class, TaoDongManActivity.class, TaoZhuTiActivity.class };
		Thread[] banners = new Thread[screens.length];
		for (int i = 0; i < screens.length; i++) {
			// Threads alive before setup are recorded so banner can tell the screen's new thread
			// from older ones.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					screens[i].asSubclass(Activity.class)).setup();
			banners[i] = banner(screens[i], before);
			if (recreate) {
				// Recreating drops the old instance; its banner thread must end just as it does on
				// destroy.
				screen.recreate();
			} else {
				screen.pause().stop().destroy();
			}
		}
		for (Thread banner : banners) {
			// Waits up to six seconds for each thread before asserting that it has stopped.
			banner.join(6000);
			assertFalse(banner.isAlive());
		}
	}

	/** The thread, not among those before, running the screen's banner loop (its run method). */
	private static Thread banner(Class<?> screen, Set<Thread> before) throws Exception {
		// Polls every thread's stack each 20 ms for up to two seconds, since the banner thread may
		// not have reached its run method when setup returns.
		long end = System.currentTimeMillis() + 2000;
		while (System.currentTimeMillis() < end) {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement e : t.getValue()) {
					if (!before.contains(t.getKey()) && e.getClassName().equals(screen.getName())
							&& e.getMethodName().equals("run")) {
						return t.getKey();
					}
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no banner thread for " + screen.getSimpleName());
	}

	private static Runnable button(final ListView list, final int row, final int id) {
		// Builds the row with no recycled view and clicks the view with the given id inside it.
		return () -> list.getAdapter().getView(row, null, list).findViewById(id).performClick();
	}

	private static Runnable cell(final AdapterView<?> grid, final int position) {
		// Clicks with a view freshly built for that position and an id of 0.
		return () -> grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
	}

	/** Taps, taps again while it runs, then checks the saved apk, the toasts, installer and notification. */
	private static void download(Activity screen, int noticeId, Runnable tap, String name, String source)
			throws Exception {
		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clears notifications and toasts left by earlier downloads, so the checks below see only
		// this one.
		nm.cancelAll();
		ShadowToast.reset();
		tap.run();
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		// A second tap while the first download runs must be refused with the WAIT toast.
		tap.run();
		assertEquals(WAIT, ShadowToast.getTextOfLatestToast());
		// Runs posted main-thread work so the notification exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(nm).getNotification(noticeId));
		assertTrue(Host.await(() -> shadowOf(screen).peekNextStartedActivity() != null));
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is the saved apk: it must sit under SDROOT xiuman/apps, be
		// named after the item and match the source file byte for byte.
		File apk = new File(install.getData().getPath());
		assertEquals(new File(SDCardManager.SDROOT + "xiuman/apps/" + name + ".apk"), apk);
		assertArrayEquals(Files.readAllBytes(new File(WWW + source).toPath()), Files.readAllBytes(apk.toPath()));
		assertTrue(ShadowToast.showedToast("下载成功,该apk保存于SD卡xiuman目录下"));

		Notification notice = shadowOf(nm).getNotification(noticeId);
		// Inflates the notification's remote view to read its final text and a progress of 100.
		View shown = notice.contentView.apply(screen, null);
		assertEquals("下载完成,点击安装", ((TextView) shown.findViewById(R.id.notice_text)).getText().toString());
		assertEquals(100, ((ProgressBar) shown.findViewById(R.id.notice_progress)).getProgress());
		Intent onTap = shadowOf(notice.contentIntent).getSavedIntent();
		// Tapping the notification must open the same apk with the same type as the install
		// intent.
		assertEquals(install.getData(), onTap.getData());
		assertEquals(install.getType(), onTap.getType());
	}

	@Test
	public void apkDownloadsReportAFailureAndRunWithoutAHandler() throws Exception {
		final List<String> failed = new CopyOnWriteArrayList<String>();
		final List<Integer> saved = new CopyOnWriteArrayList<Integer>();
		HttpListener listener = new HttpListener() {
			public void doHttpSuccess(String result) {
			}

			public void doHttpSuccess(byte[] result) {
			}

			public void doHttpSuccess(InputStream result) {
			}

			public void doHttpSuccess(int i) {
				HttpLoad.isRunning = false;
				saved.add(i);
			}

			public void doHttpFailed(String msg) {
				failed.add(msg);
			}
		};
		// A missing file, with a handler on the main looper, must reach doHttpFailed exactly once.
		HttpLoad missing = new HttpLoad(listener, "http://d1.cdn.example/data/d/game/2012/07/05/gone.apk", 1,
				TaoApplyAdapter.ROOT, "gone.apk", new Handler(Looper.getMainLooper()));
		assertTrue(Host.await(() -> failed.size() == 1));

		missing.setHandler(null);
		String source = "d1.cdn.example/data/d/game/2012/07/05/7510c.apk";
		// This constructor is given no handler; the download must still save the file and report 0
		// through doHttpSuccess(int).
		new HttpLoad(listener, "http://" + source, 1, TaoApplyAdapter.ROOT, "7510c.apk");
		assertTrue(Host.await(() -> saved.size() == 1));
		assertEquals(0, (int) saved.get(0));
		assertArrayEquals(Files.readAllBytes(new File(WWW + source).toPath()),
				Files.readAllBytes(new File(SDCardManager.SDROOT + "xiuman/apps/7510c.apk").toPath()));
		// failed is still 1, so the download without a handler did not fail.
		assertEquals(1, failed.size());
	}
}
