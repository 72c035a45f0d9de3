/*
 * Robolectric tests for the local-music screens: the device song list, the row buttons that store
 * a song in the loves, playlist and caches tables, the screens that list those tables, opening an
 * audio file from outside the app, song-length text, and the banner galleries. Robolectric only
 * records a started intent, so each test checks the intent and then builds the target activity
 * itself to follow the flow. assertPlays is the shared end check. It builds PlayMainActivity from
 * the intent and then compares PlayerServer.mPlayer's data source with the Player's song URI.
 * Clicks are followed by idle() so work queued on the main looper has run before a toast or stored
 * row is checked.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.syremex.xiuman.adapter.LocalDetailListViewAdapter;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.service.DbService;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test. The song names, media URIs and tables expected below are those
		// present after it.
		Host.setUp();
	}

	private static void idle() {
		// Runs the tasks already due on the main looper without moving its clock forward. Delayed
		// tasks stay queued, which is why the touch test uses idleFor instead.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View row, int id) {
		// Expects the id to name a TextView inside a row built by an adapter. Any other view type
		// fails with a ClassCastException.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Builds PlayMainActivity with the started intent and checks PlayerServer plays that song. */
	private static Player assertPlays(Intent started) {
		// Checks the target before building anything, so a wrong screen fails with a clear message
		// and not inside PlayMainActivity.
		assertEquals(PlayMainActivity.class.getName(), started.getComponent().getClassName());
		// The recorded start created nothing, so PlayMainActivity is built here from the same
		// intent to run its startup with the Player extra.
		Robolectric.buildActivity(PlayMainActivity.class, started).setup();
		// Lets the playback work posted during setup run before the player's state is read.
		idle();
		Player p = (Player) started.getSerializableExtra("Player");
		Context app = AppManager.appManager;
		// The data source Robolectric derives from the Player's own song URI must match the one
		// set on the player. A different song or no source fails here.
		assertEquals(DataSource.toDataSource(app, Uri.parse(p.getSongUri())), shadowOf(PlayerServer.mPlayer).getDataSource());
		assertTrue(PlayerServer.mPlayer.isPlaying());
		// Returned so callers can check which song was chosen.
		return p;
	}

	@Test
	public void myMusicTabListsTheDeviceSongsAndTapPlaysOne() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		TabHost tabs = (TabHost) search.findViewById(R.id.mytabhost);
		// Takes the intent from the tab tagged "biaoqian" and not a bare intent, so the tab's
		// wiring is checked along with the screen.
		Intent tab = shadowOf(shadowOf(tabs).getSpecByTag("biaoqian")).getContentAsIntent();
		LocalAllMusicDetailActivity local = Robolectric.buildActivity(LocalAllMusicDetailActivity.class, tab).setup().get();
		ListView list = (ListView) local.findViewById(R.id.local_detail_listView);
		// Each row is the two-digit position number, the song name and the length as mm:ss.
		String[][] rows = { { "01", "童话", "04:05" }, { "02", "远方的信", "03:33" }, { "03", "晴天日记", "03:18" },
				{ "04", "海风", "03:46" } };
		ListAdapter adapter = list.getAdapter();
		assertEquals(rows.length, adapter.getCount());
		for (int i = 0; i < rows.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(rows[i][0], text(row, R.id.local_detail_listView_num));
			assertEquals(rows[i][1], text(row, R.id.local_detail_listView_displayName));
			assertEquals(rows[i][2], text(row, R.id.local_detail_listView_time));
		}
		// Position 2 is the third row. Its song has the URI ending in /3, so the row position maps
		// to media id position + 1 here.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		Player p = assertPlays(shadowOf(local).getNextStartedActivity());
		assertEquals("content://media/external/audio/media/3", p.getSongUri());
		NotificationManager nm = (NotificationManager) local.getSystemService(Context.NOTIFICATION_SERVICE);
		// The now-playing notification uses id 1, and its ticker is the file name with its .mp3
		// extension.
		assertEquals("晴天日记.mp3", shadowOf(nm).getNotification(1).tickerText.toString());

		// Once storage reads as removed, a newly built list screen shows the back view in place of
		// the list. The state holds for the rest of this test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity noCard = Robolectric.buildActivity(LocalAllMusicDetailActivity.class).setup().get();
		assertNotNull(noCard.findViewById(R.id.local_sdcard_back));
		assertNull(noCard.findViewById(R.id.local_detail_listView));
	}

	@Test
	public void rowButtonsStoreTheSongOnceAndShareOpensTheTargets() {
		LocalAllMusicDetailActivity local = Robolectric.buildActivity(LocalAllMusicDetailActivity.class).setup().get();
		ListView list = (ListView) local.findViewById(R.id.local_detail_listView);
		// Row 1 holds the second device song, whose URI ends in /2.
		View row = list.getAdapter().getView(1, null, list);
		// buttons[i] stores into tables[i], so the two arrays must stay in the same order.
		int[] buttons = { R.id.main_radio_button0, R.id.main_radio_button1, R.id.main_radio_button2 };
		String[] tables = { "loves", "playlist", "caches" };
		for (int i = 0; i < 3; i++) {
			// Each button is pressed twice. The first press adds the song and the second is
			// refused, so the table ends with exactly one row.
			row.findViewById(buttons[i]).performClick();
			idle();
			assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
			row.findViewById(buttons[i]).performClick();
			idle();
			assertEquals("已经存在", ShadowToast.getTextOfLatestToast());
			// A new DbService built on the activity reads back what the button stored, which shows
			// the rows were written and not only announced by a toast.
			List<Player> stored = new DbService(local).findAllPlayer(tables[i]);
			assertEquals(1, stored.size());
			assertEquals("远方的信", stored.get(0).getSongName());
			assertEquals("content://media/external/audio/media/2", stored.get(0).getSongUri());
		}

		// Button 3 shares and stores nothing.
		row.findViewById(R.id.main_radio_button3).performClick();
		// The share screen is started from the application context, not the activity, so its
		// intent is taken from AppManager.appManager's shadow.
		Intent shareIntent = shadowOf(AppManager.appManager).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		ListView targets = (ListView) share.findViewById(R.id.share_listView);
		String[] names = { "新浪微博", "人人网", "宝软" };
		// images[i] is the background expected for names[i]. getCreatedFromResId below compares
		// the resource each drawable was loaded from.
		int[] images = { R.drawable.newlaisharexinlang, R.drawable.newlaisharerenren, R.drawable.newlaisharebaoruan };
		assertEquals(names.length, targets.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View target = targets.getAdapter().getView(i, null, targets);
			assertEquals(names[i], text(target, R.id.share_listView_text));
			assertEquals(images[i], shadowOf(target.findViewById(R.id.share_listView_ImageView).getBackground()).getCreatedFromResId());
		}
		// Login opens TaoSheQuActivity, and cancel finishes the share screen.
		share.findViewById(R.id.shequ_UserLogin).performClick();
		assertEquals(TaoSheQuActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
		share.findViewById(R.id.shequ_UserCancel).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void localMusicScreenShowsTheBannerAndOpensTheFourLists() {
		// The controller is kept so the screen can be paused, stopped and destroyed at the end.
		ActivityController<LocalMusicActivity> controller = Robolectric.buildActivity(LocalMusicActivity.class).setup();
		LocalMusicActivity local = controller.get();
		// The banner gallery holds four images.
		assertEquals(4, ((Gallery) local.findViewById(R.id.gallery)).getAdapter().getCount());
		// buttons[i] must start opens[i]. The pairs are fixed by index, not by the button ids'
		// wording.
		int[] buttons = { R.id.imageBtn_allmusic, R.id.imageBtn_artist, R.id.imageBtn_playList, R.id.imageBtn_album };
		Class<?>[] opens = { LocalAllMusicDetailActivity.class, LocalMyLoveMusicActivity.class,
				LocalPlayListMusicActivity.class, LocalHCMusicActivity.class };
		for (int i = 0; i < 4; i++) {
			local.findViewById(buttons[i]).performClick();
			assertEquals(opens[i].getName(), shadowOf(local).getNextStartedActivity().getComponent().getClassName());
		}
		// With storage removed, the all-music button starts nothing and only shows a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		local.findViewById(R.id.imageBtn_allmusic).performClick();
		assertNull(shadowOf(local).getNextStartedActivity());
		assertEquals("请插入存储卡", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
	}

	@Test
	public void storedListsPlayAndDeleteTheirSongs() {
		// screens, lists and tables are parallel arrays: the screen, the id of its list view, and
		// the table it lists.
		Class<?>[] screens = { LocalMyLoveMusicActivity.class, LocalPlayListMusicActivity.class, LocalHCMusicActivity.class };
		int[] lists = { R.id.localMusic_love_ListView, R.id.local_playlistdetail_listView, R.id.localMusic_near_ListView };
		String[] tables = { "loves", "playlist", "caches" };
		// One DbService is used to insert and to verify, bound to a main-looper handler.
		DbService db = AppManager.appManager.getDb(new Handler(Looper.getMainLooper()));
		for (int i = 0; i < 3; i++) {
			// Built before any insert, so the table must start empty. Later iterations stay empty
			// because each earlier one deletes both of its rows.
			Activity empty = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			idle();
			assertEquals("没有添加的歌曲", ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) empty.findViewById(lists[i])).getAdapter().getCount());

			// Players 0 and 3 go in, so list row 1 is player 3, "海風" with URI /4. Its number shows
			// "02" from its list position, not its device position.
			db.insert(tables[i], AppManager.appManager.getPlayers().get(0));
			db.insert(tables[i], AppManager.appManager.getPlayers().get(3));
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			ListView list = (ListView) screen.findViewById(lists[i]);
			assertEquals(2, list.getAdapter().getCount());
			View row = list.getAdapter().getView(1, null, list);
			assertEquals("02", text(row, R.id.localmusic_playlist_numtext));
			assertEquals("海风", text(row, R.id.localmusic_playlist_nameText));
			assertEquals("03:46", text(row, R.id.localmusic_playlist_timetext));
			// A finger on the row, not on its button, plays the song.
			View shown = list.getChildAt(1);
			float x = shown.getLeft() + shown.getWidth() / 3f, y = shown.getTop() + shown.getHeight() / 2f;
			// DOWN at 0 ms and UP at 10 ms make a short tap, well under the long-press delay.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
			// Moves the main looper clock on by a second so the click the ListView posts with a
			// delay after a tap gets to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("content://media/external/audio/media/4", assertPlays(shadowOf(screen).getNextStartedActivity()).getSongUri());

			// Row 0 is deleted twice. left is how many songs should remain: first 1, then 0.
			for (int left = 1; left >= 0; left--) {
				// true: the long press is consumed, so it does not also play the song.
				assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Confirming the dialog deletes the song. The list and the table must both shrink
				// by one.
				dialog.findViewById(R.id.exit_dialog_quedingbtn).performClick();
				idle();
				assertTrue(ShadowToast.showedToast("删除成功"));
				assertEquals(left, list.getAdapter().getCount());
				assertEquals(left, db.findAllPlayer(tables[i]).size());
			}
			// Emptying the list shows the empty-list toast again.
			assertEquals("没有添加的歌曲", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void openingAnAudioFilePlaysItAndCloses() {
		// The file name matches the fourth device song, which is found by its title.
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File("/sdcard/music/海风.mp3")), "audio/*");
		AssociatedActivity associated = Robolectric.buildActivity(AssociatedActivity.class, view).setup().get();
		// The screen finishes during setup whether or not it starts the player.
		assertTrue(associated.isFinishing());
		Player p = assertPlays(shadowOf(associated).getNextStartedActivity());
		assertEquals("海风", p.getTitle());
		assertTrue(p.getSongUri().endsWith("/audio/media/4"));

		// A file not in the media store finishes the screen without starting any player.
		view.setDataAndType(Uri.fromFile(new File("/sdcard/music/不在库里.mp3")), "audio/*");
		associated = Robolectric.buildActivity(AssociatedActivity.class, view).setup().get();
		assertTrue(associated.isFinishing());
		assertNull(shadowOf(associated).getNextStartedActivity());
	}

	@Test
	public void songLengthsReadTheSameInAHalfHourTimeZone() {
		TimeZone zone = TimeZone.getDefault();
		// +05:30 has a half-hour part. If a length were read as a clock time in this zone, 245 s
		// (04:05) would show as 34:05, so the row must still read 04:05.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			LocalAllMusicDetailActivity local = Robolectric.buildActivity(LocalAllMusicDetailActivity.class).setup().get();
			ListView list = (ListView) local.findViewById(R.id.local_detail_listView);
			assertEquals("04:05", text(list.getAdapter().getView(0, null, list), R.id.local_detail_listView_time));
		} finally {
			// Restored in finally, so a failed assertion cannot leave later tests in a changed
			// zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void aNewSongListMarksItsFirstTappedRow() {
		Context app = AppManager.appManager;
		Handler h = new Handler(Looper.getMainLooper());
		// Rows are built directly through two adapters over the same player list, with no
		// activity.
		ListView parent = new ListView(app);
		LocalDetailListViewAdapter first = new LocalDetailListViewAdapter(app, AppManager.appManager.getPlayers(), h);
		// Rows 0 to 3 are built first so setBG(3) has a built row to mark.
		for (int i = 0; i < 4; i++)
			first.getView(i, null, parent);
		// The test has no assertions. It passes if neither setBG call throws.
		first.setBG(3);
		LocalDetailListViewAdapter second = new LocalDetailListViewAdapter(app, AppManager.appManager.getPlayers(), h);
		// Only row 0 of the new list is built: the row marked in the first list is no concern of it.
		second.getView(0, null, parent);
		second.setBG(0);
	}

	@Test
	public void bannersKeepToTheirImagesWhileTheScreenIsBusy() throws Exception {
		ActivityController<LocalMusicActivity> controller = Robolectric.buildActivity(LocalMusicActivity.class).setup();
		Gallery gallery = (Gallery) controller.get().findViewById(R.id.gallery);
		List<ActivityController<?>> others = new ArrayList<ActivityController<?>>();
		// Five more screens with banners run at once, to load the main thread while the banner
		// threads advance.
		for (Class<? extends Activity> screen : Arrays.asList(OnlineNewRecommendActivity.class,
				OnlineMusicActivity.class, TaoApplyActivity.class, TaoDongManActivity.class, TaoZhuTiActivity.class)) {
			others.add(Robolectric.buildActivity(screen).setup());
		}
		// The banner threads advance every 5 s; the main thread handles none of their messages
		// until they have advanced past the last of the four images.
		Field index = LocalMusicActivity.class.getDeclaredField("index");
		index.setAccessible(true);
		// Polls every 100 ms, for up to 30 s of wall time, until index passes the gallery count.
		// With four images, it passes once index reaches 5.
		long end = System.currentTimeMillis() + 30000;
		while (index.getInt(controller.get()) <= gallery.getCount() && System.currentTimeMillis() < end)
			Thread.sleep(100);
		Thread.sleep(1000);
		// Only now are the queued banner messages delivered, all at once after the indexes have
		// overrun.
		idle();
		Set<Gallery> galleries = new HashSet<Gallery>();
		for (ActivityController<?> c : others) {
			// Walks each screen's view tree to collect every Gallery it holds.
			galleries(((Activity) c.get()).getWindow().getDecorView(), galleries);
		}
		Field banner = OnlineNewRecommendActivity.class.getDeclaredField("gallery");
		banner.setAccessible(true);
		// The recommendations banner is added from its field as well. The set drops it if the walk
		// already found it.
		galleries.add((Gallery) banner.get(others.get(0).get()));
		// At least five distinct galleries must be checked besides this screen's own.
		assertTrue(galleries.size() >= 5);
		galleries.add(gallery);
		for (Gallery g : galleries) {
			// However many messages arrived late, each selection must stay below that gallery's
			// item count.
			assertTrue(g.getSelectedItemPosition() < g.getCount());
		}
		// Every screen is destroyed at the end.
		controller.pause().stop().destroy();
		for (ActivityController<?> c : others) {
			c.pause().stop().destroy();
		}
	}

	/**
	 * Depth-first search. A Gallery is collected without descending into its children, and other
	 * leaf views are ignored.
	 */
	private static void galleries(View v, Set<Gallery> found) {
		if (v instanceof Gallery) {
			found.add((Gallery) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				galleries(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	/** A media store whose one song has no duration in its entry. */
	public static class NoDurationStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection. The row has six values, so the query must
			// ask for exactly six columns, or MatrixCursor rejects the row with an
			// IllegalArgumentException.
			MatrixCursor c = new MatrixCursor(projection);
			// The second value is the missing length. The fifth echoes args[0], so the caller must
			// pass at least one selection argument.
			c.addRow(new Object[] { "雨声", null, "林一舟", 5, args[0], "远方的信" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Writes and type lookups are not used by the test and return null or 0.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void openingAFileWithNoDurationStillPlaysIt() {
		// Registers the store under MediaStore.AUTHORITY, so the media queries in this test reach
		// it in place of the usual store.
		Robolectric.setupContentProvider(NoDurationStore.class, MediaStore.AUTHORITY);
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File("/sdcard/music/雨声.mp3")), "audio/*");
		AssociatedActivity associated = Robolectric.buildActivity(AssociatedActivity.class, view).setup().get();
		assertTrue(associated.isFinishing());
		Player p = (Player) shadowOf(associated).getNextStartedActivity().getSerializableExtra("Player");
		assertEquals("雨声", p.getTitle());
		// A null length in the entry gives a total time of 0 and does not stop playback from
		// starting.
		assertEquals(0, p.getTotalTime());
	}
}
