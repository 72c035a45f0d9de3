package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		for (int i = 8; i >= 0; i--) {
			grid.performItemClick(null, i, i);
			assertEquals(served[i], shadowOf(types).peekNextStartedActivity().getStringExtra("title"));
			if (i > 0) {
				shadowOf(types).getNextStartedActivity();
			}
		}
		OnlineAllPlayerHYMANActivity singers = SearchTabTest.next(types, OnlineAllPlayerHYMANActivity.class);
		final ListView list = (ListView) singers.findViewById(R.id.online_recommand_listView);
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 11));
		Button more = (Button) list.getAdapter().getView(10, null, list).findViewById(R.id.loadMoreButton);
		more.performClick();
		assertTrue(Host.await(() -> list.getAdapter().getCount() == 11 && list.getFooterViewsCount() == 0));
		String[] names = { "陈远航", "林一舟", "李青山", "刘星野", "孙浩然", "王子墨", "吴清河", "张北辰", "赵明川", "周南风", "郑子阳" };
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
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(singers.getSystemService(WindowManager.class))).getViews();
		TextView overlay = null;
		for (View w : windows) {
			overlay = w instanceof TextView ? (TextView) w : overlay;
		}
		assertEquals("W", overlay.getText().toString());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		Host.await(() -> list.getFirstVisiblePosition() == 5);
		assertEquals(5, list.getFirstVisiblePosition());

		list.performItemClick(null, 1, 1);
		OnlineArtistDetailActivity artist = SearchTabTest.next(singers, OnlineArtistDetailActivity.class);
		final ListView songs = (ListView) artist.findViewById(R.id.online_playerdetail_ListView);
		assertTrue(Host.await(() -> songs.getAdapter().getCount() == 2));
		assertEquals("林一舟", ((TextView) artist.findViewById(R.id.TitleText)).getText().toString());
		assertEquals("铁马冰河", SearchTabTest.text(songs, 1, R.id.online_newlist_items_TextView));
		ImageView photo = (ImageView) artist.findViewById(R.id.ArticleImage);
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
		String[] sorted = { "3人行", " ", "anna Bell", "青柠乐队", "山田光", "Tom Rivers" };
		for (int i = 0; i < sorted.length; i++) {
			assertEquals(sorted[i], adapter.getSlist().get(i).getSingerName());
		}
		assertEquals(Arrays.asList("#", null, "A", "Q", "S", "T"), Arrays.asList(adapter.getSections()));
	}
}
