/*
 * Tests the list of 流行 songs. The activity fetches them from the music host and fills a ListView
 * in server order, with ranking badges on the first three rows. Tapping a row plays that song, and
 * while Host.music is down the screen shows an error text and sets no adapter.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SearchLoveActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void listsTheSongsOfType流行InServerOrderTopThreeRanked() throws Exception {
		SearchLoveActivity love = Robolectric.buildActivity(SearchLoveActivity.class).setup().get();
		final ListView list = (ListView) love.findViewById(R.id.search_love_listView);
		// The list arrives asynchronously, so the test waits for the adapter to be set.
		assertTrue(Host.await(() -> list.getAdapter() != null));
		ListAdapter adapter = list.getAdapter();
		String[] expected = { "童话", "雨后云梯", "夏日海风", "星河漫步", "秋叶之歌", "蓝色信笺", "麦田小路", "街角韵律" };
		assertEquals(expected.length, adapter.getCount());
		int[] badges = { R.drawable.newlaisearchlovehotimageone, R.drawable.newlaisearchlovehotimagetwo,
				R.drawable.newlaisearchlovehotimagethree };
		for (int i = 0; i < expected.length; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(expected[i], ((TextView) row.findViewById(R.id.search_love_listview_textView)).getText().toString());
			int badge = shadowOf(row.findViewById(R.id.search_love_listview_hotimageview).getBackground()).getCreatedFromResId();
			// For rows 0 to 2 the badge must be the matching ranked drawable; for later rows both
			// sides are false, and the next line checks that those rows carry none of the three
			// badges.
			assertEquals(i < 3, i < 3 && badge == badges[i]);
			assertTrue(i < 3 || badge != badges[0] && badge != badges[1] && badge != badges[2]);
		}
	}

	@Test
	public void tapPlaysTheSongAndPostsNowPlaying() throws Exception {
		SearchLoveActivity love = Robolectric.buildActivity(SearchLoveActivity.class).setup().get();
		final ListView list = (ListView) love.findViewById(R.id.search_love_listView);
		assertTrue(Host.await(() -> list.getAdapter() != null));
		// Position 2 and id 2 select 夏日海风, the third row; the expected name and position go to
		// OnlineMusicTest.assertPlays.
		list.performItemClick(null, 2, 2);
		OnlineMusicTest.assertPlays(love, "夏日海风", 2);
	}

	@Test
	public void unreachableServerShowsErrorTextInsteadOfAList() throws Exception {
		// Host.music is static, so the down flag is restored in finally whatever the assertions
		// do.
		Host.music.down = true;
		try {
			SearchLoveActivity love = Robolectric.buildActivity(SearchLoveActivity.class).setup().get();
			final TextView text = (TextView) love.findViewById(R.id.textView1);
			assertTrue(Host.await(() -> text.getText().toString().equals("请检查网络，稍后重试.....")));
			assertNull(((ListView) love.findViewById(R.id.search_love_listView)).getAdapter());
		} finally {
			Host.music.down = false;
		}
	}
}
