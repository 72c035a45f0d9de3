/*
 * Drives the play screen under Robolectric with the stub host and checks both lyric pages. It
 * tests which lines each page shows, how its index follows simulated playback, and where lyric
 * files land on external storage. It also checks that a failed download or an untimed lyric file
 * leaves nothing behind. Asynchronous loading is awaited through Host.await before any assertion.
 */
package com.syremex.xiuman.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.syremex.xiuman.view.PlayMainActivityTest.cached;
import static com.syremex.xiuman.view.PlayMainActivityTest.idle;
import static com.syremex.xiuman.view.PlayMainActivityTest.local;
import static com.syremex.xiuman.view.PlayMainActivityTest.online;
import static com.syremex.xiuman.view.PlayMainActivityTest.play;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.syremex.xiuman.entity.LyricContent;
import com.syremex.xiuman.view.AppManager;
import com.syremex.xiuman.view.PlayMainActivity;
import com.syremex.xiuman.view.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;

/** The two lyric pages of the play screen: LyricView (page 0) and NewLyricView (page 1). */
@RunWith(RobolectricTestRunner.class)
public class LyricTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/**
	 * Reads the protected sentenceEntities field directly, which works because the test shares
	 * LyricView's package.
	 */
	private static List<String> lines(LyricView view) {
		List<String> lines = new ArrayList<String>();
		for (LyricContent c : view.sentenceEntities) {
			lines.add(c.getLyric());
		}
		return lines;
	}

	@Test
	public void firstPageShowsTheServersLyricFollowingPlaybackOrNotFound() throws Exception {
		PlayMainActivity play = play(local(0), 0);
		final LyricView ly = (LyricView) play.findViewById(R.id.ly);
		// Lyrics load asynchronously, so the list stays null until loading finishes.
		assertTrue(Host.await(() -> ly.sentenceEntities != null));
		assertEquals("[童话, 演唱：林一舟, 风格：流行, 谢谢收听, 本歌词来自互联网]", lines(ly).toString());
		// After 6 s of simulated playback the second sentence is current, and after 11 s the
		// third.
		idle(6000);
		assertEquals(1, ly.index);
		idle(5000);
		assertEquals(2, ly.index);

		// A different song at position 2, for which the page shows only the not-found line.
		play = play(local(2), 2);
		final LyricView none = (LyricView) play.findViewById(R.id.ly);
		assertTrue(Host.await(() -> none.sentenceEntities != null));
		assertEquals("[未找到对应的歌词]", lines(none).toString());
	}

	@Test
	public void secondPageSavesTheLyricUnderXiumanLyricAndFollowsPlayback() throws Exception {
		PlayMainActivity play = play(local(0), 0);
		final LyricView lrc = (LyricView) play.findViewById(R.id.audio_lrc);
		assertTrue(Host.await(() -> lrc.sentenceEntities != null));
		// This page lacks the trailing source credit that the first page shows.
		assertEquals("[童话, 演唱：林一舟, 风格：流行, 谢谢收听]", lines(lrc).toString());
		// The downloaded lyric is kept as xiuman/lyric/<id>.lrc on external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "xiuman/lyric/1.lrc").isFile());
		final LyricView ly = (LyricView) play.findViewById(R.id.ly);
		assertTrue(Host.await(() -> ly.sentenceEntities != null));
		idle(11000);
		assertEquals(2, lrc.index);
	}

	@Test
	public void aKrcLyricIsSavedAsItIsAndConvertedFirst() throws Exception {
		PlayMainActivity play = play(online("2", "雨后云梯", "陈远航", "中国香港"), 1);
		final LyricView lrc = (LyricView) play.findViewById(R.id.audio_lrc);
		assertTrue(Host.await(() -> lrc.sentenceEntities != null));
		assertEquals("[雨后云梯, 演唱：陈远航, 风格：流行, 谢谢收听]", lines(lrc).toString());
		File folder = new File(Environment.getExternalStorageDirectory(), "xiuman/lyric");
		// The KRC file is stored byte for byte as served, next to the converted LRC.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/www/files.music.test/lyric/2.krc").toPath()),
				Files.readAllBytes(new File(folder, "2.krc").toPath()));
		// getLyric looks up by song name and returns the path of the converted LRC file.
		assertEquals(new File(folder, "2.lrc").getAbsolutePath(), new LyricDownloader().getLyric("雨后云梯"));
		assertTrue(cached(play, "2"));
	}

	@Test
	public void leavingThePlayScreenStopsItsLyricAndTimeRefresh() throws Exception {
		Intent i = new Intent(AppManager.getInstance(), PlayMainActivity.class).putExtra("Player", local(0))
				.putExtra("position", 0);
		ActivityController<PlayMainActivity> c = Robolectric.buildActivity(PlayMainActivity.class, i).setup();
		final LyricView ly = (LyricView) c.get().findViewById(R.id.ly);
		assertTrue(Host.await(() -> ly.sentenceEntities != null));
		idle(6000);
		assertEquals(1, ly.index);
		TextView time = (TextView) c.get().findViewById(R.id.curtime);
		String shown = time.getText().toString();
		// Runs the activity through its full teardown before time is advanced.
		c.pause().stop().destroy();
		// Five more seconds would move the index to 2 if the refresh were still running, as the
		// first test shows.
		idle(5000);
		assertEquals(1, ly.index);
		assertEquals(shown, time.getText().toString());
	}

	@Test
	public void aFailedLyricDownloadLeavesNoFileAndTheNextCallFetchesIt() throws Exception {
		File lrc = new File(Environment.getExternalStorageDirectory(), "xiuman/lyric/3.lrc");
		// Points the HTTP proxy at port 1 so the download connection fails. The finally block
		// restores the stub server's port for later calls.
		System.setProperty("http.proxyPort", "1");
		try {
			assertNull(new LyricDownloader().getLyric("夏日海风"));
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(Host.music.getPort()));
		}
		// A failed download must leave no partial file, so the next call downloads again instead
		// of reusing one.
		assertFalse(lrc.exists());
		assertEquals(lrc.getAbsolutePath(), new LyricDownloader().getLyric("夏日海风"));
		assertTrue(lrc.length() > 0);
	}

	@Test
	public void aLyricFileWithoutTextGivesNoLines() throws Exception {
		File empty = File.createTempFile("empty", ".lrc");
		// Two time tags with no text: nothing follows either time, so no sentence is produced.
		Files.write(empty.toPath(), "[00:01.00]\r\n[00:02.00]\r\n".getBytes("GB2312"));
		SearchLRC search = new SearchLRC("夏日海风", "苏晴", null);
		search.Read(empty.toURI().toURL());
		assertTrue(search.GetLyricContent().isEmpty());
	}
}
