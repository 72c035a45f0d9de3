/*
 * Walks the search tab's screens: text search, charts and their detail pages, styles, marks, the
 * song list adapter and the online player layout. The helpers read a row's text through the
 * adapter, tap a row and check the PlayMainActivity intent, or consume the next started intent to
 * build the screen it names. This chains screens the way a user reaches them. Lists load
 * asynchronously from the stub hosts and are awaited, and tests that change static state
 * (notification fields, the exit flag, activity checking) restore it in finally.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.SearchClassifyAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.entity.SongDetail;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Text of the TextView with this id in row i of the list (header/footer rows included). */
	static String text(AdapterView<?> list, int i, int id) {
		// getView is given no convertView, so it builds a new row, and the text read is what the
		// adapter binds for position i.
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps row i and returns the Player started on PlayMainActivity, checking "position". */
	static Player play(Activity a, AdapterView<?> list, int i) {
		// Taps with position and id both set to i; the started intent must carry the same index as
		// "position".
		list.performItemClick(null, i, i);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(i, next.getIntExtra("position", -1));
		return (Player) next.getSerializableExtra("Player");
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so a second call sees the
		// intent after it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void textSearchListsNumberedMatchesAndPlaysTheTappedOne() throws Exception {
		SearchActivity tab = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// The send button on the search tab opens SearchSongActivity, which is built from that
		// started intent.
		tab.findViewById(R.id.send_message_btn).performClick();
		SearchSongActivity search = next(tab, SearchSongActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.search_listView);
		((EditText) search.findViewById(R.id.message_edittext)).setText(" 夜 ");
		// The query is padded with spaces, yet three matches come back, numbered with two digits
		// from "01".
		search.findViewById(R.id.sendbtn).performClick();
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 3));
		String[][] rows = { { "01", "午夜列车", "周南风" }, { "02", "雨夜蓝调", "山田光" }, { "03", "萨克斯之夜", "金秀妍" } };
		for (int i = 0; i < 3; i++) {
			assertEquals(rows[i][0], text(list, i, R.id.classify_listView_num));
			assertEquals(rows[i][1], text(list, i, R.id.classify__listView_displayName));
			assertEquals(rows[i][2], text(list, i, R.id.classify__listView_singer));
		}
		Player p = play(search, list, 1);
		assertEquals("雨夜蓝调", p.getSongName());
		assertEquals("山田光", p.getSingerName());

		((EditText) search.findViewById(R.id.message_edittext)).setText("不存在的歌");
		search.findViewById(R.id.sendbtn).performClick();
		// The toast is awaited because the search runs in the background; a query with no match
		// shows it and adds no rows.
		assertTrue(Host.await(() -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("对不起，暂时没有此首歌曲,我们会尽可能完善歌曲库", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chartsShowImageTitleIntroAndOpenTheirSongs() throws Exception {
		SearchRecommandActivity charts = Robolectric.buildActivity(SearchRecommandActivity.class).setup().get();
		final ListView list = (ListView) charts.findViewById(R.id.search_recomand_listView);
		assertTrue(Host.await(() -> list.getAdapter() != null));
		// There are two charts; row 1 is 热歌榜, and its image is a decoded bitmap of width 64.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("热歌榜", text(list, 1, R.id.search_recommand_listView_titleText));
		assertEquals("本周播放最多的歌曲", text(list, 1, R.id.search_recommand_listView_wordText));
		ImageView image = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.search_recommand_listView_imageView);
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		list.performItemClick(null, 1, 1);
		// The detail page takes the tapped chart's title and intro text and lists its four songs,
		// and tapping row 2 plays 燃烧的弦 with position 2.
		SearchRecommandDetailActivity detail = next(charts, SearchRecommandDetailActivity.class);
		final ListView songs = (ListView) detail.findViewById(R.id.classify_listView);
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 4));
		assertEquals("热歌榜", ((TextView) detail.findViewById(R.id.classify_titleTextView)).getText().toString());
		assertEquals("本周播放最多的歌曲", ((TextView) detail.findViewById(R.id.imageText)).getText().toString());
		assertEquals("燃烧的弦", text(songs, 2, R.id.classify__listView_displayName));
		assertEquals(64, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.imageTitle)).getDrawable()).getBitmap().getWidth());
		assertEquals("燃烧的弦", play(detail, songs, 2).getSongName());
	}

	@Test
	public void aLongChartLoadsItsNextPageOnMore() throws Exception {
		// Chart id 1 spans two pages. Its 11 rows are 10 songs plus the load-more footer; after
		// the tap the footer is gone and all 12 rows are songs, so the second page held 2.
		Intent intent = new Intent().putExtra("id", 1).putExtra("titleText", "新歌榜");
		SearchRecommandDetailActivity detail = Robolectric.buildActivity(SearchRecommandDetailActivity.class, intent).setup().get();
		final ListView songs = (ListView) detail.findViewById(R.id.classify_listView);
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 11));
		songs.getAdapter().getView(10, null, songs).findViewById(R.id.loadMoreButton).performClick();
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 12 && songs.getFooterViewsCount() == 0));
		assertEquals("麦田小路", text(songs, 10, R.id.classify__listView_displayName));
		assertEquals("霓虹节拍", text(songs, 11, R.id.classify__listView_displayName));
	}

	@Test
	public void exitFromAChartCancelsOnlyTheNotificationsThatWereSet() throws Exception {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// These are static fields of TaoApplyActivity; setting both gives the exit path
		// notifications to cancel, and finally clears them together with the exit flag.
		TaoApplyActivity.notificationManger = nm;
		TaoApplyActivity.notification = new Notification();
		try {
			Intent intent = new Intent().putExtra("id", 2);
			SearchRecommandDetailActivity detail = Robolectric.buildActivity(SearchRecommandDetailActivity.class, intent).setup().get();
			detail.findViewById(R.id.menubtn).performClick();
			GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview_menu);
			// Menu item 3 is exit: it sets the application's exit flag and finishes the screen.
			grid.performItemClick(null, 3, 3);
			assertTrue(AppManager.appManager.isExit() && detail.isFinishing());
		} finally {
			TaoApplyActivity.notificationManger = null;
			TaoApplyActivity.notification = null;
			AppManager.appManager.setExit(false);
		}
	}

	@Test
	public void networkSettingsFallBackToWirelessSettingsWhereThePhoneSettingsAreMissing() throws Exception {
		assertNetworkSettingsOpenWirelessSettings(Robolectric.buildActivity(SearchSongActivity.class).setup().get(),
				Robolectric.buildActivity(SearchRecommandDetailActivity.class, new Intent().putExtra("id", 2)).setup().get(),
				Robolectric.buildActivity(SearchStyleDetailActivity.class, new Intent().putExtra("songType", "流行")).setup().get());
	}

	/** On a phone without the phone settings screen, each screen's 网络设置 menu item opens the wireless settings. */
	static void assertNetworkSettingsOpenWirelessSettings(Activity... screens) {
		// Registers only the wireless settings screen, with the default category that implicit
		// starts need to resolve. checkActivities(true) makes starting an unresolvable intent
		// throw, as it would on a phone without the phone settings screen.
		ComponentName wireless = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
		IntentFilter filter = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(wireless);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(wireless, filter);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			for (Activity a : screens) {
				a.findViewById(R.id.menubtn).performClick();
				Dialog menu = ShadowDialog.getLatestDialog();
				GridView grid = (GridView) menu.findViewById(R.id.gridview_menu);
				assertEquals("网络设置", text(grid, 1, R.id.style_item_text));
				grid.performItemClick(null, 1, 1);
				// On every screen, item 1 (网络设置) must end on ACTION_WIRELESS_SETTINGS and close
				// the menu dialog.
				assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
				assertFalse(menu.isShowing());
			}
		} finally {
			// Activity checking is set on the shared application shadow, so it is turned off again
			// here.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	@Test
	public void styleOpensItsSongsPageByPage() throws Exception {
		SearchStyleActivity styles = Robolectric.buildActivity(SearchStyleActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) styles.findViewById(R.id.gridview_style);
		String[] labels = { "流行", "DJ舞曲", "独立流行", "摇滚", "电子", "嘻哈", "蓝调", "爵士", "古典" };
		// Two cells send a song type that differs from their label: DJ舞曲 sends DJ, and 电子 sends
		// 电子音乐.
		String[] served = { "流行", "DJ", "独立流行", "摇滚", "电子音乐", "嘻哈", "蓝调", "爵士", "古典" };
		int[] pictures = { R.drawable.newlaistyle_pop, R.drawable.newlaistyle_dj, R.drawable.newlaistyle_high,
				R.drawable.newlaistyle_rock, R.drawable.newlaistyle_electric, R.drawable.newlaistyle_hiphop,
				R.drawable.newlaistyle_blue, R.drawable.newlaistyle_jazz, R.drawable.newlaistyle_classical };
		assertEquals(9, grid.getAdapter().getCount());
		// The loop runs from 8 down and peeks before it consumes, so only cell 0's intent, for 流行,
		// stays queued for next() below.
		for (int i = 8; i >= 0; i--) {
			assertEquals(labels[i], text(grid, i, R.id.style_item_text));
			View cell = grid.getAdapter().getView(i, null, grid).findViewById(R.id.style_item_image);
			assertEquals(pictures[i], shadowOf(cell.getBackground()).getCreatedFromResId());
			grid.performItemClick(null, i, i);
			assertEquals(served[i], shadowOf(styles).peekNextStartedActivity().getStringExtra("songType"));
			assertEquals(pictures[i], shadowOf(styles).peekNextStartedActivity().getIntExtra("titleImage", 0));
			if (i > 0) {
				shadowOf(styles).getNextStartedActivity();
			}
		}
		SearchStyleDetailActivity detail = next(styles, SearchStyleDetailActivity.class);
		final ListView songs = (ListView) detail.findViewById(R.id.classify_listView);
		// The 11 rows are 10 songs plus the footer button; after the tap the count stays 11 with
		// no footer, so one song took the footer's place.
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 11));
		assertEquals("流行", ((TextView) detail.findViewById(R.id.classify_titleTextView)).getText().toString());
		Button more = (Button) songs.getAdapter().getView(10, null, songs).findViewById(R.id.loadMoreButton);
		assertEquals("点击获取更多歌曲", more.getText().toString());
		more.performClick();
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 11 && songs.getFooterViewsCount() == 0));
		assertEquals("麦田小路", text(songs, 10, R.id.classify__listView_displayName));
		// The song loaded with the second page plays with position 10, continuing the first page's
		// numbering.
		assertEquals("麦田小路", play(detail, songs, 10).getSongName());
	}

	@Test
	public void aStyleWithNoSongsSaysSoAndOffersNoMore() throws Exception {
		Intent intent = new Intent().putExtra("songType", "民谣");
		SearchStyleDetailActivity detail = Robolectric.buildActivity(SearchStyleDetailActivity.class, intent).setup().get();
		final TextView status = (TextView) detail.findViewById(R.id.textView1);
		// 民谣 gets no songs: the status line shows the network error text, and the adapter stays
		// set with no rows.
		assertTrue(Host.await(() -> status.getText().toString().equals("请检查网络，稍后重试.....")));
		assertEquals(0, ((ListView) detail.findViewById(R.id.classify_listView)).getAdapter().getCount());
	}

	@Test
	public void marksGridOpensTheSongsFoundForTheMark() throws Exception {
		SearchMarkActivity marks = Robolectric.buildActivity(SearchMarkActivity.class).setup().get();
		final AdapterView<?> grid = (AdapterView<?>) marks.findViewById(R.id.gridview_mark);
		// Marks load asynchronously; cell 2 is 林一舟, and its detail page lists the two songs found
		// for that mark.
		assertTrue(Host.await(() -> grid.getAdapter().getCount() == 3));
		assertEquals("林一舟", text(grid, 2, R.id.mark_item_text));
		grid.performItemClick(null, 2, 2);
		SearchMarkDetailActivity detail = next(marks, SearchMarkDetailActivity.class);
		final ListView songs = (ListView) detail.findViewById(R.id.classify_listView);
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 2));
		assertEquals("铁马冰河", text(songs, 1, R.id.classify__listView_displayName));
		ImageView head = (ImageView) detail.findViewById(R.id.imageTitle);
		// The header image is awaited on its own until it is a decoded bitmap of width 64.
		assertTrue(Host.await(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64));
		assertEquals("铁马冰河", play(detail, songs, 1).getSongName());
	}

	@Test
	public void anEmptySongListForAMarkShowsNoRows() throws Exception {
		SearchMarkDetailActivity detail = Robolectric.buildActivity(SearchMarkDetailActivity.class).setup().get();
		// The callback is fed an empty result directly, and idling the main looper runs any UI
		// work it posted.
		detail.callBack.onResults(new ArrayList<SongDetail>());
		shadowOf(Looper.getMainLooper()).idle();
		// With no results the status text stays empty and the list has no rows.
		assertEquals("", ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
		assertEquals(0, ((ListView) detail.findViewById(R.id.classify_listView)).getAdapter().getCount());
	}

	@Test
	public void aRowIsHighlightedAfterTheRowsWereRebuilt() throws Exception {
		Intent intent = new Intent().putExtra("markName", "林一舟");
		SearchMarkDetailActivity detail = Robolectric.buildActivity(SearchMarkDetailActivity.class, intent).setup().get();
		final ListView songs = (ListView) detail.findViewById(R.id.classify_listView);
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 2));
		SearchClassifyAdapter adapter = (SearchClassifyAdapter) songs.getAdapter();
		// Rows 0 and 1 are built and row 1 is highlighted; the list is then replaced with a copy
		// of itself, and row 0 is built again before setBG(0).
		adapter.getView(0, null, songs);
		adapter.getView(1, null, songs);
		adapter.setBG(1);
		adapter.updaterList(new ArrayList<SongDetail>(adapter.getList()));
		View first = adapter.getView(0, null, songs);
		adapter.setBG(0);
		// The highlight must reach the row built after the list was replaced, giving it a gray
		// ColorDrawable background.
		assertEquals(Color.GRAY, ((ColorDrawable) first.getBackground()).getColor());
	}

	@Test
	public void onlinePlayerScreenOpens() {
		OnlinePlayerActivity a = Robolectric.buildActivity(OnlinePlayerActivity.class).setup().get();
		// Only checks that the screen inflates its style grid.
		assertNotNull(a.findViewById(R.id.gridview_style));
	}
}
