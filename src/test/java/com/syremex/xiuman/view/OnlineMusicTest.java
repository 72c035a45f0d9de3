/*
 * Robolectric tests of the online screens: recommendations, shows and their banners, the
 * recommendation and style grids, the detail screens with their row buttons, menus and now-playing
 * buttons, and SplitString.split. Screens load their data in the background, so loaded and songs
 * wait with Host.await until a list's adapter is set or has the expected rows before reading it.
 * Every started intent goes through next, which checks its target, and is then built into that
 * activity to follow the flow. Each OnlineNewRecommendActivity made through recommendations is
 * kept in built so stopBannerThreads can clear its isRunning flag after the test.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.SongDetail;

import com.syremex.xiuman.online.util.SplitString;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

/** 精选音乐 (recommendations, shows, banners) and the online song lists they open. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMusicTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** The tapped song went to PlayMainActivity and the now-playing notification names it. */
	static void assertPlays(Activity from, String song, int position) {
		Intent play = next(from, PlayMainActivity.class);
		assertEquals(song, ((Player) play.getSerializableExtra("Player")).getSongName());
		// position defaults to -1 here, so a missing extra fails against any row position.
		assertEquals(position, play.getIntExtra("position", -1));
		// The now-playing notification has id 1. Its title is fixed and its text is the song name.
		Notification n = shadowOf((NotificationManager) from.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1);
		assertEquals("正在播放的歌曲", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(song, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	private static Intent next(Activity from, Class<?> to) {
		// Takes the oldest start not yet taken. If nothing was started it is null, and the next
		// line fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int width(Drawable d) {
		// The cover images checked in these tests are expected to be 64 pixels wide. Anything
		// other than a BitmapDrawable fails the cast.
		return ((BitmapDrawable) d).getBitmap().getWidth();
	}

	/** Waits for the song list of a detail screen and checks its rows. */
	private static ListView songs(Activity detail, String... names) throws Exception {
		final ListView list = (ListView) detail.findViewById(R.id.classify_listView);
		// Copied into a final local so the lambda below can read it.
		final int n = names.length;
		// Waits until the adapter exists and has exactly one row per expected name, then checks
		// the names in order.
		assertTrue(Host.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n));
		for (int i = 0; i < n; i++) {
			assertEquals(names[i], text(list.getAdapter().getView(i, null, list), R.id.classify__listView_displayName));
		}
		return list;
	}

	private static ListView loaded(Activity a, int listId) throws Exception {
		final ListView list = (ListView) a.findViewById(listId);
		assertTrue(Host.await(() -> list.getAdapter() != null));
		return list;
	}

	private final List<OnlineNewRecommendActivity> built = new ArrayList<OnlineNewRecommendActivity>();

	private OnlineNewRecommendActivity recommendations() {
		OnlineNewRecommendActivity rec = Robolectric.buildActivity(OnlineNewRecommendActivity.class).setup().get();
		built.add(rec);
		return rec;
	}

	/** The tests leave their recommendation screens open: end their banner threads before the next test. */
	@After
	public void stopBannerThreads() throws Exception {
		Field running = OnlineNewRecommendActivity.class.getDeclaredField("isRunning");
		running.setAccessible(true);
		for (OnlineNewRecommendActivity rec : built) {
			// Clears each screen's private isRunning flag. It is reached only by reflection.
			running.setBoolean(rec, false);
		}
	}

	/**
	 * Until the returned runnable is run, records the thread of each connection opened to host
	 * (HttpURLConnection asks the default ProxySelector on the connecting thread).
	 */
	static Runnable recordOpeners(final String host, final List<Thread> threads) {
		// Wraps the current default selector. Every call is passed on to it, so connections behave
		// as before while being recorded.
		final ProxySelector before = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Matches the host exactly. A URI with no host never matches.
				if (host.equals(uri.getHost())) {
					threads.add(Thread.currentThread());
				}
				return before.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
				before.connectFailed(uri, sa, e);
			}
		});
		// Running this puts back the selector that was in place before, even if another was set
		// meanwhile.
		return () -> ProxySelector.setDefault(before);
	}

	private static OnlineShowDetailActivity showDetail(Intent intent) {
		return Robolectric.buildActivity(OnlineShowDetailActivity.class, intent).setup().get();
	}

	private OnlineRecommandDetailActivity recommendDetail() throws Exception {
		OnlineNewRecommendActivity rec = recommendations();
		// Row 0 of this list is the banner gallery, so position 2 is the second recommendation.
		loaded(rec, R.id.online_xiuMusic_listView).performItemClick(null, 2, 0);
		return Robolectric.buildActivity(OnlineRecommandDetailActivity.class,
				next(rec, OnlineRecommandDetailActivity.class)).setup().get();
	}

	@Test
	public void recommendationsShowTheirCoversAndOpenADetailWhoseSongsPlay() throws Exception {
		OnlineNewRecommendActivity rec = recommendations();
		ListView list = loaded(rec, R.id.online_xiuMusic_listView);
		// Three rows: the banner gallery, then two recommendations. That is why rows are read at i
		// + 1.
		assertEquals(3, list.getCount());
		String[][] expected = { { "清晨推荐", "清新的早晨，从一首好歌开始" }, { "深夜推荐", "夜深了，听几首安静的歌" } };
		for (int i = 0; i < 2; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(expected[i][0], text(row, R.id.online_xiumusic_TitleTextView));
			assertEquals(expected[i][1], text(row, R.id.online_xiumusic_WordTextView));
			assertEquals(64, width(((ImageView) row.findViewById(R.id.online_xiumusic_imageView)).getDrawable()));
		}
		list.performItemClick(null, 2, 0);
		OnlineRecommandDetailActivity detail = Robolectric.buildActivity(OnlineRecommandDetailActivity.class,
				next(rec, OnlineRecommandDetailActivity.class)).setup().get();
		assertEquals("深夜推荐", text(detail.getWindow().getDecorView(), R.id.classify_titleTextView));
		assertEquals("夜深了，听几首安静的歌", text(detail.getWindow().getDecorView(), R.id.imageText));
		// On this screen the header image is the view's background. The show detail screen puts it
		// in an ImageView.
		assertEquals(64, width(detail.findViewById(R.id.imageTitle).getBackground()));
		songs(detail, "午夜列车", "雨夜蓝调", "萨克斯之夜").performItemClick(null, 1, 1);
		assertPlays(detail, "雨夜蓝调", 1);
	}

	@Test
	public void showsListImageTitleAndIntroAndOpenADetailWhoseSongsPlay() throws Exception {
		OnlineShowActivity shows = Robolectric.buildActivity(OnlineShowActivity.class).setup().get();
		ListView list = loaded(shows, R.id.online_xiuMusic_listView);
		String[][] expected = { { "秀·原创之夜", "原创歌手的舞台" }, { "秀·电音派对", "跟着节拍一起动" }, { "秀·午后时光", "慵懒午后的歌" },
				{ "秀·民谣小站", "一把吉他，一段故事" } };
		// The shows list has no banner row, so its positions start at 0, and position 2 is the
		// third show.
		assertEquals(4, list.getCount());
		for (int i = 0; i < 4; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(expected[i][0], text(row, R.id.online_xiumusic_TitleTextView));
			assertEquals(expected[i][1], text(row, R.id.online_xiumusic_WordTextView));
			assertEquals(64, width(((ImageView) row.findViewById(R.id.online_xiumusic_imageView)).getDrawable()));
		}
		list.performItemClick(null, 2, 0);
		OnlineShowDetailActivity detail = showDetail(next(shows, OnlineShowDetailActivity.class));
		ListView songs = songs(detail, "秋叶之歌", "蓝色信笺");
		assertEquals("秀·午后时光", text(detail.getWindow().getDecorView(), R.id.classify_titleTextView));
		assertEquals("慵懒午后的歌", text(detail.getWindow().getDecorView(), R.id.imageText));
		assertEquals(64, width(((ImageView) detail.findViewById(R.id.imageTitle)).getDrawable()));
		songs.performItemClick(null, 0, 0);
		assertPlays(detail, "秋叶之歌", 0);
	}

	@Test
	public void bannersOpenTheWebPagesAndShows21And22() throws Exception {
		OnlineNewRecommendActivity rec = recommendations();
		ListView list = loaded(rec, R.id.online_xiuMusic_listView);
		// The list's row 0 is itself the banner gallery.
		Gallery gallery = (Gallery) list.getAdapter().getView(0, null, list);
		assertEquals(4, gallery.getAdapter().getCount());
		// A URL means banner i opens that web page. null means it opens a show, whose title and
		// three songs are in shows[i].
		String[] urls = { "http://www.music-site.example/", null, null, "http://download.example/DownloadClient.aspx" };
		String[][] shows = { null, { "夏日甜蜜恋曲精选", "雨后云梯", "远方来信", "青石小巷" },
				{ "屌丝之歌", "霓虹节拍", "电光幻影", "街角韵律" } };
		for (int i = 0; i < 4; i++) {
			gallery.performItemClick(null, i, i);
			if (urls[i] != null) {
				ADActivity ad = Robolectric.buildActivity(ADActivity.class, next(rec, ADActivity.class)).setup().get();
				assertEquals(urls[i], shadowOf((WebView) ad.findViewById(R.id.myWebView)).getLastLoadedUrl());
			} else {
				OnlineShowDetailActivity detail = showDetail(next(rec, OnlineShowDetailActivity.class));
				assertEquals(shows[i][0], text(detail.getWindow().getDecorView(), R.id.classify_titleTextView));
				songs(detail, shows[i][1], shows[i][2], shows[i][3]);
			}
		}
	}

	@Test
	public void rowButtonsAskToSignInOnBothDetailScreens() throws Exception {
		// Show 23 lists the same two songs as the show opened by position in the shows test.
		Intent show = new Intent().putExtra("id", 23);
		Activity[] screens = { showDetail(show), recommendDetail() };
		for (Activity detail : screens) {
			ListView list = songs(detail, detail instanceof OnlineShowDetailActivity
					? new String[] { "秋叶之歌", "蓝色信笺" } : new String[] { "午夜列车", "雨夜蓝调", "萨克斯之夜" });
			View row = list.getAdapter().getView(0, null, list);
			int[] buttons = { R.id.main_radio_button0, R.id.main_radio_button1, R.id.main_radio_button2,
					R.id.main_radio_button3 };
			// Each of the four row buttons first asks for sign-in. Cancel closes the dialog and
			// starts nothing.
			for (int b : buttons) {
				row.findViewById(b).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				Dialog prompt = ShadowDialog.getLatestDialog();
				assertTrue(prompt.isShowing());
				prompt.findViewById(R.id.login_dialog_cancel).performClick();
				assertFalse(prompt.isShowing());
				assertNull(shadowOf(detail).getNextStartedActivity());
			}
			// Confirming the sign-in prompt of button 3 opens TaoSheQuActivity.
			row.findViewById(R.id.main_radio_button3).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Dialog prompt = ShadowDialog.getLatestDialog();
			prompt.findViewById(R.id.login_dialog_quedingbtn).performClick();
			assertFalse(prompt.isShowing());
			next(detail, TaoSheQuActivity.class);
		}
	}

	@Test
	public void detailMenusAndNowPlayingButtonsWorkAsInTheMainWindow() throws Exception {
		Activity[] screens = { showDetail(new Intent().putExtra("id", 21)), recommendDetail() };
		for (Activity detail : screens) {
			View play = detail.findViewById(R.id.mainvoice);
			// With no current player, the button starts nothing. Any Player, even an empty one, is
			// enough to open the player screen.
			AppManager.appManager.setCurrentplayer(null);
			play.performClick();
			assertNull(shadowOf(detail).getNextStartedActivity());
			AppManager.appManager.setCurrentplayer(new Player());
			play.performClick();
			assertTrue(next(detail, PlayMainActivity.class).getBooleanExtra("isState", false));

			detail.findViewById(R.id.menubtn).performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			GridView grid = (GridView) menu.findViewById(R.id.gridview_menu);
			assertEquals("关于", text(grid.getAdapter().getView(2, null, grid), R.id.style_item_text));
			grid.performItemClick(null, 0, 0);
			next(detail, SendFeedBackActivity.class);
			assertFalse(menu.isShowing());
			grid.performItemClick(null, 2, 2);
			assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
			assertFalse(AppManager.appManager.isExit());
			// On these screens the exit item sets the app's exit flag and finishes the screen.
			grid.performItemClick(null, 3, 3);
			assertTrue(AppManager.appManager.isExit() && detail.isFinishing());
			// Cleared so the next screen in the loop, and later tests, start with the flag off.
			AppManager.appManager.setExit(false);
		}
	}

	@Test
	public void recommendationGridShowsCoversAndTitlesAndOpensTheDetail() throws Exception {
		OnlineRecommandActivity rec = Robolectric.buildActivity(OnlineRecommandActivity.class).setup().get();
		final GridView grid = (GridView) rec.findViewById(R.id.gridview_style);
		// The grid's order is not assumed, so the later cell is found by its title.
		assertTrue(Host.await(() -> grid.getAdapter().getCount() == 2));
		int night = -1;
		for (int i = 0; i < 2; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			String title = text(cell, R.id.gridview_item_text);
			assertTrue(title.equals("清晨推荐") || title.equals("深夜推荐"));
			assertEquals(64, width(((ImageView) cell.findViewById(R.id.gridview_item_image)).getDrawable()));
			night = title.equals("深夜推荐") ? i : night;
		}
		grid.performItemClick(null, night, night);
		Intent open = next(rec, OnlineRecommandDetailActivity.class);
		// The late-night recommendation carries id 2 in its songDetail extra.
		assertEquals(2, ((SongDetail) open.getSerializableExtra("songDetail")).getRecommend().getId().intValue());
		OnlineRecommandDetailActivity detail = Robolectric.buildActivity(OnlineRecommandDetailActivity.class, open)
				.setup().get();
		// The detail's header is the very Drawable the grid cell showed, not a copy loaded again.
		assertSame(((ImageView) grid.getAdapter().getView(night, null, grid).findViewById(R.id.gridview_item_image))
				.getDrawable(), detail.findViewById(R.id.imageTitle).getBackground());
		songs(detail, "午夜列车", "雨夜蓝调", "萨克斯之夜");
	}

	@Test
	public void showSongsPageOnAndTheTitleImageIsFetchedOffTheMainThread() throws Exception {
		List<Thread> openers = Collections.synchronizedList(new ArrayList<Thread>());
		// Records which threads open connections to the image host while the show detail loads.
		Runnable restore = recordOpeners("img.music.test", openers);
		try {
			OnlineShowDetailActivity detail = showDetail(new Intent().putExtra("id", 24)
					.putExtra("titleImage", "http://img.music.test/show/24.png"));
			final ListView list = (ListView) detail.findViewById(R.id.classify_listView);
			// The adapter count includes footers. Eleven with one footer is ten songs plus the
			// load-more row.
			assertTrue(Host.await(() -> list.getAdapter().getCount() == 11 && list.getFooterViewsCount() == 1));
			assertEquals(64, width(((ImageView) detail.findViewById(R.id.imageTitle)).getDrawable()));
			assertFalse(openers.isEmpty());
			// The title image was fetched, and never on the main thread.
			assertFalse(openers.contains(Looper.getMainLooper().getThread()));
			// Position 10 is the footer, so getView returns the load-more view.
			list.getAdapter().getView(10, null, list).findViewById(R.id.loadMoreButton).performClick();
			// After loading more, eleven with no footer means eleven songs and no further page.
			assertTrue(Host.await(() -> list.getAdapter().getCount() == 11 && list.getFooterViewsCount() == 0));
			assertEquals("清风徐来", text(list.getAdapter().getView(0, null, list), R.id.classify__listView_displayName));
			assertEquals("渔舟唱晚", text(list.getAdapter().getView(10, null, list), R.id.classify__listView_displayName));
		} finally {
			restore.run();
		}
	}

	@Test
	public void bannerThreadsStopWhenTheirScreensAreDestroyed() throws Exception {
		ActivityController<OnlineMusicActivity> online = Robolectric.buildActivity(OnlineMusicActivity.class).setup();
		ActivityController<OnlineNewRecommendActivity> rec = Robolectric.buildActivity(OnlineNewRecommendActivity.class)
				.setup();
		// Added to built so the @After method also clears this screen's flag.
		built.add(rec.get());
		Field tab = OnlineMusicActivity.class.getDeclaredField("isRunning");
		Field banner = OnlineNewRecommendActivity.class.getDeclaredField("isRunning");
		tab.setAccessible(true);
		banner.setAccessible(true);
		// Both banner flags are set while the screens are up, and both are cleared once they are
		// destroyed.
		assertTrue(tab.getBoolean(online.get()) && banner.getBoolean(rec.get()));
		online.pause().stop().destroy();
		rec.pause().stop().destroy();
		assertFalse(tab.getBoolean(online.get()) || banner.getBoolean(rec.get()));
	}

	@Test
	public void networkSettingsFallBackToWirelessSettingsWhereThePhoneSettingsAreMissing() throws Exception {
		Activity artist = Robolectric.buildActivity(OnlineArtistDetailActivity.class,
				new Intent().putExtra("singerId", "1")).setup().get();
		// The shared check from SearchTabTest is applied to four screens that have the settings
		// menu.
		SearchTabTest.assertNetworkSettingsOpenWirelessSettings(showDetail(new Intent().putExtra("id", 21)),
				recommendDetail(), artist, Robolectric.buildActivity(MainActivity.class).setup().get());
	}

	@Test
	public void styleGridShowsSixStylesThatOpenTheirSongs() {
		OnlinePlayerActivity styles = Robolectric.buildActivity(OnlinePlayerActivity.class).setup().get();
		GridView grid = (GridView) styles.findViewById(R.id.gridview_style);
		// Six styles. Cell 3 has an image and opens the style detail with songType "摇滚".
		assertEquals(6, grid.getAdapter().getCount());
		ImageView cell = (ImageView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.style_item_image);
		assertNotNull(cell.getDrawable());
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
		assertEquals("摇滚", next(styles, SearchStyleDetailActivity.class).getStringExtra("songType"));
	}

	@Test
	public void splitKeepsEmptyPieces() {
		// Unlike String.split, which drops trailing empty strings ("@".split("@") gives an empty
		// array), this keeps them: "" gives [""] and "@" gives ["", ""].
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(SplitString.split("a@b", "@")));
		assertEquals(Arrays.asList(""), Arrays.asList(SplitString.split("", "@")));
		assertEquals(Arrays.asList("", ""), Arrays.asList(SplitString.split("@", "@")));
	}
}
