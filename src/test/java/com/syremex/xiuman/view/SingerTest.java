/*
 * Tests the singer browsing path and the singer-letter sorting. The first test goes from the
 * category grid to one singer list, pages it, jumps by the letter bar, opens a singer and plays a
 * song. The others check the adapter's sort and sections on their own, that each visit to a
 * singer's songs starts from page one with the photo fetched off the main thread, and that the
 * letter overlay window leaves with its screen. Host.setUp runs before each test.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syremex.xiuman.adapter.OnlineSingerAdapter;
import com.syremex.xiuman.customview.MyLetterListView;
import com.syremex.xiuman.entity.Singer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SingerTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void singersByLetterOpenTheSingerAndPlayHisSong() throws Exception {
		OnlineAllPlayerActivity types = Robolectric.buildActivity(OnlineAllPlayerActivity.class).setup().get();
		AdapterView<?> grid = (AdapterView<?>) types.findViewById(R.id.gridview_allplayer);
		String[] served = { "华人男歌星", "华人女歌星", "华人组合", "欧美男歌星", "欧美女歌星", "欧美组合", "日韩男歌星", "日韩女歌星", "日韩组合" };
		assertEquals(9, grid.getAdapter().getCount());
		// Walks the cells from last to first, peeking each intent for its title and taking it off
		// the queue except at position 0, so the first category's intent is still pending for
		// SearchTabTest.next below.
		for (int i = 8; i >= 0; i--) {
			grid.performItemClick(null, i, i);
			assertEquals(served[i], shadowOf(types).peekNextStartedActivity().getStringExtra("title"));
			if (i > 0) {
				shadowOf(types).getNextStartedActivity();
			}
		}
		OnlineAllPlayerHYMANActivity singers = SearchTabTest.next(types, OnlineAllPlayerHYMANActivity.class);
		final ListView list = (ListView) singers.findViewById(R.id.online_recommand_listView);
		// Ten singers plus a load-more footer give 11; after the click the count stays 11 with no
		// footer, so the second page added one singer and the list ended.
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 11));
		Button more = (Button) list.getAdapter().getView(10, null, list).findViewById(R.id.loadMoreButton);
		more.performClick();
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 11 && list.getFooterViewsCount() == 0));
		String[] names = { "陈远航", "林一舟", "李青山", "刘星野", "孙浩然", "王子墨", "吴清河", "张北辰", "赵明川", "周南风", "郑子阳" };
		// A null entry means the letter header is hidden because the row shares its letter with
		// the row above; row 1 opens L and rows 2 and 3 stay under it.
		String[] headers = { "C", "L", null, null, "S", "W", null, "Z", null, null, null };
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.online_recommand_TextView)).getText().toString());
			TextView alpha = (TextView) row.findViewById(R.id.alpha);
			assertEquals(headers[i], alpha.getVisibility() == View.VISIBLE ? alpha.getText().toString() : null);
		}

		MyLetterListView bar = (MyLetterListView) singers.findViewById(R.id.MyLetterListView01);
		float y = bar.getHeight() * 23.5f / 27; // "W"
		bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		// The touch should add the letter overlay as a window; the last TextView among the window
		// manager's views is taken as that overlay.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(singers.getSystemService(WindowManager.class))).getViews();
		TextView overlay = null;
		for (View w : windows) {
			overlay = w instanceof TextView ? (TextView) w : overlay;
		}
		assertEquals("W", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// Row 5 is where the W header starts in the headers array above, so the list must scroll
		// there.
		Host.await(() -> list.getFirstVisiblePosition() == 5);
		assertEquals(5, list.getFirstVisiblePosition());

		list.performItemClick(null, 1, 1);
		OnlineArtistDetailActivity artist = SearchTabTest.next(singers, OnlineArtistDetailActivity.class);
		final ListView songs = (ListView) artist.findViewById(R.id.online_playerdetail_ListView);
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 2));
		assertEquals("林一舟", ((TextView) artist.findViewById(R.id.TitleText)).getText().toString());
		assertEquals("铁马冰河", SearchTabTest.text(songs, 1, R.id.online_newlist_items_TextView));
		ImageView photo = (ImageView) artist.findViewById(R.id.ArticleImage);
		// A 64-pixel-wide bitmap shows the singer photo was loaded into the header image.
		assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals("铁马冰河", SearchTabTest.play(artist, songs, 1).getSongName());
	}

	@Test
	public void namesNotInChineseKeepTheirFirstLetterAndTheRestGoUnderHash() {
		String[] names = { "Tom Rivers", "3人行", "山田光", "anna Bell", " ", "青柠乐队" };
		List<Singer> singers = new ArrayList<Singer>();
		for (String name : names) {
			Singer s = new Singer();
			s.setSingerName(name);
			singers.add(s);
		}
		OnlineSingerAdapter adapter = new OnlineSingerAdapter(RuntimeEnvironment.getApplication(), singers);
		// Both names that get no letter come first, then the others in letter order, whether they
		// start with a Latin letter or a Chinese one.
		String[] sorted = { "3人行", " ", "anna Bell", "青柠乐队", "山田光", "Tom Rivers" };
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(sorted[i], adapter.getSlist().get(i).getSingerName());
		}
		// Sections run parallel to the sorted rows: both non-letter names fall under #, so the
		// second row's entry is null because it opens no new section.
		assertEquals(Arrays.asList("#", null, "A", "Q", "S", "T"), Arrays.asList(adapter.getSections()));
	}

	private static OnlineArtistDetailActivity artist(String id) {
		return Robolectric.buildActivity(OnlineArtistDetailActivity.class, new Intent().putExtra("singerId", id)
				.putExtra("artistName", "沈知秋").putExtra("artImgUrl", "http://img.music.test/singer/" + id + ".png"))
				.setup().get();
	}

	private static ListView songs(OnlineArtistDetailActivity artist, final int rows, final int footers) throws Exception {
		final ListView songs = (ListView) artist.findViewById(R.id.online_playerdetail_ListView);
		// Waits until getCount equals rows plus footers and the footer count matches, so a
		// still-loading page is not mistaken for a finished one.
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == rows + footers && songs.getFooterViewsCount() == footers));
		return songs;
	}

	@Test
	public void artistSongsPageOnEachVisitStartsAtPageOneAndThePhotoIsFetchedOffTheMainThread() throws Exception {
		// Deleting the cached photo forces it to be fetched again, so the openers list records the
		// threads that fetch it.
		new File(Environment.getExternalStorageDirectory(), "xiuman/images/20.png").delete();
		List<Thread> openers = Collections.synchronizedList(new ArrayList<Thread>());
		Runnable restore = OnlineMusicTest.recordOpeners("img.music.test", openers);
		try {
			OnlineArtistDetailActivity first = artist("20");
			ListView songs = songs(first, 10, 1);
			ImageView photo = (ImageView) first.findViewById(R.id.ArticleImage);
			assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
			assertFalse(openers.isEmpty());
			assertFalse(openers.contains(Looper.getMainLooper().getThread()));

			// A second screen for the same singer must again show page one, first song included,
			// rather than continue from the first screen's paging.
			ListView again = songs(artist("20"), 10, 1);
			assertEquals("清风徐来", SearchTabTest.text(again, 0, R.id.online_newlist_items_TextView));

			songs.getAdapter().getView(10, null, songs).findViewById(R.id.loadMoreButton).performClick();
			// Loading more on the first screen must then give 11 rows and no footer, with row 10
			// coming from page two.
			songs(first, 11, 0);
			assertEquals("清风徐来", SearchTabTest.text(songs, 0, R.id.online_newlist_items_TextView));
			assertEquals("渔舟唱晚", SearchTabTest.text(songs, 10, R.id.online_newlist_items_TextView));
		} finally {
			// Undoes what recordOpeners set up, even when an assertion above fails.
			restore.run();
		}
	}

	@Test
	public void theLetterOverlayGoesWithItsScreen() {
		ActivityController<OnlineAllPlayerHYMANActivity> screen = Robolectric.buildActivity(
				OnlineAllPlayerHYMANActivity.class, new Intent().putExtra("title", "华人男歌星")).setup();
		ShadowWindowManagerImpl windows = Shadow.extract(screen.get().getSystemService(WindowManager.class));
		View overlay = null;
		for (View w : windows.getViews()) {
			overlay = w instanceof TextView ? w : overlay;
		}
		assertTrue(overlay != null);
		// Pausing, stopping and destroying the screen must remove the overlay from the window
		// manager.
		screen.pause().stop().destroy();
		assertFalse(windows.getViews().contains(overlay));
	}
}
