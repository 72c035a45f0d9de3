/*
 * Drives the play screen under Robolectric: static helpers start PlayMainActivity with a Player
 * and its list position, build catalogue Players whose song and image URLs point at the stub
 * hosts, read TextViews and advance the main looper's clock. The tests check play, pause, seek,
 * list stepping, looping, caching of online songs, favourites, the artist page and image
 * reloading. They observe all of this through the static PlayerServer.mPlayer, the posted
 * notification and toasts. Host.setUp runs before each case, and the other test classes import
 * these helpers.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.service.DbService;
import com.syremex.xiuman.service.ImageCallback;
import com.syremex.xiuman.util.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayMainActivityTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	/** Opens the play screen as the song lists do: the "Player" and "position" extras. */
	public static PlayMainActivity play(Player p, int position) {
		// The extras carry the Player and its index in the current list; setup() takes the
		// activity through create, start and resume, so the tests can assert playback as soon as
		// it returns.
		Intent intent = new Intent(AppManager.getInstance(), PlayMainActivity.class);
		intent.putExtra("Player", p);
		intent.putExtra("position", position);
		return Robolectric.buildActivity(PlayMainActivity.class, intent).setup().get();
	}

	/** The Player an online song list builds for a catalogue song. */
	public static Player online(String id, String name, String singer, String origin) {
		Player p = new Player();
		p.setId(id);
		p.setTitle(name);
		p.setSongName(name);
		p.setSingerName(singer);
		p.setSingerOrigin(origin);
		// Both URLs are built from the id, so id "1" maps to song/1.mp3, the same file that
		// cached() measures.
		p.setSongUri("http://files.music.test/song/" + id + ".mp3");
		p.setImageUrl("http://img.music.test/singer/" + id + ".png");
		return p;
	}

	/** Waits until the online song is cached and playing, the seek bar's secondary progress at its size. */
	public static boolean cached(PlayMainActivity play, String id) throws Exception {
		final SeekBar bar = (SeekBar) play.findViewById(R.id.myseekbar);
		// The expected size is the byte length of the stub file served for this id, so the
		// secondary progress reaching it means the whole file arrived; that progress counts bytes,
		// not milliseconds.
		final long size = new File("stubs/data/www/files.music.test/song/" + id + ".mp3").length();
		return Host.await(() -> PlayerServer.mPlayer.isPlaying() && bar.getSecondaryProgress() == size);
	}

	public static Player local(int position) {
		// Local songs come from the application's player list, so the position given to play() is
		// the index into that same list.
		return AppManager.getInstance().getPlayers().get(position);
	}

	public static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every task that falls due, which
		// is how playback progress and posted UI updates take place in these tests.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void playsALocalSongShowsItsTimesPausesResumesAndSeeks() {
		PlayMainActivity play = play(local(0), 0);
		MediaPlayer mp = PlayerServer.mPlayer;
		SeekBar bar = (SeekBar) play.findViewById(R.id.myseekbar);
		assertTrue(mp.isPlaying());
		assertEquals("童话", text(play, R.id.play_musicNameText));
		assertEquals("林一舟", text(play, R.id.play_artistText));
		// 245000 ms is 245 s, or 4 min 5 s, shown as "04:05"; the seek bar's max uses the same
		// millisecond scale.
		assertEquals("04:05", text(play, R.id.totaltime));
		assertEquals(245000, bar.getMax());
		idle(3000);
		assertTrue(bar.getProgress() >= 2500);
		// The current time is the progress in whole seconds, so progress 3000 gives "00:03"; this
		// format holds only while the song is under a minute in.
		assertEquals(String.format("00:%02d", bar.getProgress() / 1000), text(play, R.id.curtime));

		NotificationManager nm = (NotificationManager) play.getSystemService(Context.NOTIFICATION_SERVICE);
		View button = play.findViewById(R.id.playmusic_view_play);
		// The play button toggles: the first click pauses, and the position then stays still
		// across two seconds of idling.
		button.performClick();
		assertFalse(mp.isPlaying());
		int paused = mp.getCurrentPosition();
		idle(2000);
		assertEquals(paused, mp.getCurrentPosition());
		button.performClick();
		assertTrue(mp.isPlaying());
		// Resuming posts notification id 1, whose ticker is the song name plus ".mp3"; pausing
		// again removes it, and the last click leaves the song playing before the seek.
		assertEquals("童话.mp3", shadowOf(nm).getNotification(1).tickerText.toString());
		button.performClick();
		assertFalse(mp.isPlaying());
		assertNull(shadowOf(nm).getNotification(1));
		button.performClick();

		// The drag is replayed through the listener Robolectric recorded, in the same start, move,
		// stop order a touch produces.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(120000);
		drag.onStopTrackingTouch(bar);
		idle(600);
		// 120000 ms is 2 min; after 600 ms of idling the player sits between 120000 and 121000,
		// and the label reads "02:00".
		assertTrue(mp.getCurrentPosition() >= 120000 && mp.getCurrentPosition() < 121000);
		assertEquals("02:00", text(play, R.id.curtime));
	}

	@Test
	public void nextAndPreviousStepThroughTheLocalListAndWrapAround() {
		PlayMainActivity play = play(local(0), 0);
		// Each step is a button, the expected song name and its total time. From index 0, previous
		// wraps to the last song, next returns to index 0, next reaches index 1, and previous goes
		// back to index 0.
		String[][] steps = { { "playbefore", "海风", "03:46" }, { "playnext", "童话", "04:05" },
				{ "playnext", "远方的信", "03:33" }, { "playbefore", "童话", "04:05" } };
		for (String[] step : steps) {
			play.findViewById(step[0].equals("playnext") ? R.id.playmusic_view_playnext
					: R.id.playmusic_view_playbefore).performClick();
			idle(100);
			assertEquals(step[1], text(play, R.id.play_musicNameText));
			// The application's current player is checked alongside the screen text, so the two
			// must stay in step.
			assertEquals(step[1], AppManager.getInstance().getCurrentplayer().getSongName());
			assertEquals(step[2], text(play, R.id.totaltime));
			assertTrue(PlayerServer.mPlayer.isPlaying());
		}
		// Pausing and resuming after a step keeps the new song.
		play.findViewById(R.id.playmusic_view_playnext).performClick();
		idle(100);
		View button = play.findViewById(R.id.playmusic_view_play);
		// After next from index 0 the song is index 1; pausing and resuming must keep it rather
		// than fall back to the song first opened, and the notification ticker confirms this.
		button.performClick();
		assertEquals("远方的信", AppManager.getInstance().getCurrentplayer().getSongName());
		button.performClick();
		NotificationManager nm = (NotificationManager) play.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("远方的信.mp3", shadowOf(nm).getNotification(1).tickerText.toString());
	}

	@Test
	public void loopButtonTogglesSingleSongLoop() {
		// Each click flips MediaPlayer looping and shows a toast naming the new mode.
		PlayMainActivity play = play(local(1), 1);
		View loop = play.findViewById(R.id.play_loop_btn);
		loop.performClick();
		assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
		assertTrue(PlayerServer.mPlayer.isLooping());
		loop.performClick();
		assertEquals("顺序播放", ShadowToast.getTextOfLatestToast());
		assertFalse(PlayerServer.mPlayer.isLooping());
	}

	@Test
	public void anOnlineSongIsCachedThenPlayedWithTheCachedBytesAsSecondaryProgress() throws Exception {
		PlayMainActivity play = play(online("1", "童话", "林一舟", "中国台湾"), 0);
		// An online song plays only once it is fully downloaded; the cached copy then has the stub
		// file's length, and the current player's song URI points at /sdcard/music.mp3.
		assertTrue(cached(play, "1"));
		assertEquals(new File("stubs/data/www/files.music.test/song/1.mp3").length(), new File("/sdcard/music.mp3").length());
		assertEquals("/sdcard/music.mp3", AppManager.getInstance().getCurrentplayer().getSongUri());
		// The total time is read for the cached song: "04:00", although the local song with the
		// same name shows "04:05".
		assertEquals("04:00", text(play, R.id.totaltime));
	}

	@Test
	public void favouriteStoresTheSongInLovesOnce() {
		PlayMainActivity play = play(local(2), 2);
		// The image view acts as the favourite button; idle(10) lets the posted work and the toast
		// run.
		play.findViewById(R.id.play_image).performClick();
		idle(10);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		play.findViewById(R.id.play_image).performClick();
		idle(10);
		assertEquals("已经存在", ShadowToast.getTextOfLatestToast());
		// Two taps leave one row in the loves table, holding id "3" for list position 2.
		List<Player> loves = new DbService(AppManager.getInstance()).findAllPlayer("loves");
		assertEquals(1, loves.size());
		assertEquals("3", loves.get(0).getId());
	}

	@Test
	public void artistPageShowsSingerAndOriginOrNoInfoAndTheSingerImageBecomesTheBackground() throws Exception {
		PlayMainActivity play = play(online("1", "童话", "林一舟", "中国台湾"), 0);
		// Child 2 of the flipper is the artist page.
		View artist = ((ViewFlipper) play.findViewById(R.id.viewFlipper)).getChildAt(2);
		assertEquals("林一舟", text(artist, R.id.play_artist_textView));
		assertEquals("中国台湾", text(artist, R.id.play_infodetail_textView));
		final View relative = play.findViewById(R.id.relative);
		// Waits until the singer image has become the relative layout's background as a decoded
		// bitmap of width 64.
		assertTrue(Host.await(() -> relative.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) relative.getBackground()).getBitmap().getWidth() == 64));
		// The second screen plays through the same static PlayerServer.mPlayer, so the online song
		// is first allowed to reach its cached state.
		assertTrue(cached(play, "1"));

		PlayMainActivity local = play(local(3), 3);
		artist = ((ViewFlipper) local.findViewById(R.id.viewFlipper)).getChildAt(2);
		assertEquals("苏晴", text(artist, R.id.play_artist_textView));
		// A local song with no origin shows the placeholder text in place of an origin.
		assertEquals("暂无相关信息", text(artist, R.id.play_infodetail_textView));
	}

	@Test
	public void lrcActivityIsDeclaredAndOpens() throws Exception {
		Context app = AppManager.getInstance();
		// getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
		// so returning at all proves the declaration.
		assertNotNull(app.getPackageManager().getActivityInfo(new ComponentName(app, LrcActivity.class), 0));
		LrcActivity lrc = Robolectric.buildActivity(LrcActivity.class).setup().get();
		assertNotNull(lrc.findViewById(R.id.play_artist_textView));
		assertNotNull(lrc.findViewById(R.id.play_infodetail_textView));
		// AsyncTaskLoadFindSong is an inner class, so it is created through the activity instance;
		// the test then waits for the task to reach FINISHED.
		final AsyncTask<Object, String, Object> find = lrc.new AsyncTaskLoadFindSong(lrc, "无名之歌").execute();
		assertTrue(Host.await(() -> find.getStatus() == AsyncTask.Status.FINISHED));
	}

	@Test
	public void aSongThatCannotBeFetchedIsReported() throws Exception {
		play(online("99", "无名之歌", "林一舟", "中国台湾"), 0);
		// The failure is reported asynchronously, so the toast is polled for rather than read
		// once.
		assertTrue(Host.await(() -> "歌曲无法播放".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aSingerImageReclaimedFromTheCacheIsLoadedAgain() throws Exception {
		final String url = "http://img.music.test/singer/11.png";
		// A CopyOnWriteArrayList lets the await lambda read additions made by whichever thread
		// delivers the callback.
		final List<Drawable> got = new CopyOnWriteArrayList<Drawable>();
		ImageCallback back = new ImageCallback() {
			public void imageLoaded(Drawable d, String u) {
				got.add(d);
			}
		};
		new ImageLoader().loadDrawable(url, back);
		assertTrue(Host.await(() -> got.size() == 1));
		// Memory pressure: the cached drawable is reclaimed.
		Field cache = ImageLoader.class.getDeclaredField("imageCache");
		// imageCache is a private static map from URL to SoftReference, which is why reflection
		// and get(null) are used; clearing the reference mimics the collector emptying it.
		cache.setAccessible(true);
		((Map<String, SoftReference<Drawable>>) cache.get(null)).get(url).clear();
		// A new loader shares the static cache, finds the reference empty and loads again, so the
		// callback fires a second time.
		new ImageLoader().loadDrawable(url, back);
		assertTrue(Host.await(() -> got.size() == 2));
	}
}
