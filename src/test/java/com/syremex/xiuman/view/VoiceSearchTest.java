/*
 * Drives the voice-search dialog of MainActivity and SearchSongActivity under Robolectric, with a
 * fake microphone and a speech server whose heard phrase each test sets. setUp gives AudioRecord a
 * source that blocks until the test releases permits on frames, so the test decides when each
 * audio frame arrives and how loud it is. speak opens the dialog, waits for the talk button,
 * records and waits for the result list. tapPlays follows a play-list row into PlayMainActivity.
 * Host.await pumps the main looper between checks because connecting, recording and recognition
 * run on background threads.
 */
package com.syremex.xiuman.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetro.speechkit.SpeechKit;
import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.util.ConnectVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {
	/** The microphone: each 800-sample read takes one permit and gives samples of this loudness. */
	static final Semaphore frames = new Semaphore(0);
	/**
	 * Volatile because the test thread writes it while the recording thread reads it.
	 */
	static volatile short loudness;

	@Before
	public void setUp() throws Exception {
		// Runs before every test so the servers, player service and media store are in place
		// before any activity is built.
		Host.setUp();
		// frames is static, so permits left by an earlier or failed test would otherwise feed a
		// later recording early.
		frames.drainPermits();
		ShadowAudioRecord.setSourceProvider(r -> new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int off, int n, boolean blocking) {
				try {
					// After ten seconds with no permit the read returns 0 samples, so a recording
					// the test never feeds cannot block forever.
					if (!frames.tryAcquire(10, TimeUnit.SECONDS))
						return 0;
				} catch (InterruptedException e) {
					return 0;
				}
				// Every sample of the span gets the same value; at loudness 10 all are below the
				// speech server's silence limit of 64, so it reports that nothing was heard.
				Arrays.fill(data, off, off + n, loudness);
				return n;
			}
		});
	}

	static int resId(View v) {
		// The drawable resource the background was created from, which lets tests compare button
		// and level images by id.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static String row(ListView list, int i) {
		// Builds row i's view from the adapter with no view to reuse and reads its text.
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.speech_ListView_TextView)).getText().toString();
	}

	/** Opens the voice dialog, waits for the talk button and records 50 frames at the given loudness. */
	static Dialog speak(Activity a, String phrase, int level) throws Exception {
		// The phrase is set before the click so the recognition reply carries it.
		Host.speech.setPhrase(phrase);
		a.findViewById(R.id.voiceSearchbtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		View talk = d.findViewById(R.id.speechbtn);
		// While connecting the button shows conect; enabled with speechup means it is ready to
		// record.
		assertTrue(Host.await(() -> talk.isEnabled() && resId(talk) == R.drawable.speechup));
		talk.performClick();
		// Loudness is set before the permits, so every one of the 50 reads sees it; the main test
		// spreads the same 50 frames as 1, 1 and 48.
		loudness = (short) level;
		frames.release(50);
		assertTrue(Host.await(() -> d.findViewById(R.id.result_textView) != null));
		return d;
	}

	@Test
	public void mainVoiceDialogPausesConnectsRecordsFollowsLoudnessAndListsText() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Starts playback first so the test can check that opening the dialog pauses it.
		AppManager.appManager.getPlayerAction().play(main, AppManager.appManager.getPlayers().get(0), new Handler(), 0);
		shadowOf(Looper.getMainLooper()).idle();
		MediaPlayer mp = AppManager.appManager.getPlayerAction().getMediaPlayer();
		assertTrue(mp.isPlaying());

		Host.speech.setPhrase("星河漫步");
		main.findViewById(R.id.voiceSearchbtn).performClick();
		// Checked straight after the click, so the pause happens synchronously on opening.
		assertFalse(mp.isPlaying());
		Dialog d = ShadowDialog.getLatestDialog();
		View talk = d.findViewById(R.id.speechbtn);
		assertEquals(R.drawable.conect, resId(talk));
		assertTrue(Host.await(() -> talk.isEnabled() && resId(talk) == R.drawable.speechup));
		talk.performClick();
		talk.performClick(); // a second tap while the recording starts starts no second one
		assertEquals(R.drawable.speechdown, resId(talk));
		ImageView level = (ImageView) d.findViewById(R.id.dialog_imageView);
		loudness = 5000; // 15 %
		// One frame at a time, so the level image can be checked after each read.
		frames.release(1);
		assertTrue(Host.await(() -> resId(level) == R.drawable.two));
		// 30000 of 32767 is about 92 % and should show image five.
		loudness = 30000;
		frames.release(1);
		assertTrue(Host.await(() -> resId(level) == R.drawable.five));
		frames.release(48);
		assertTrue(Host.await(() -> d.findViewById(R.id.result_textView) != null));
		ListView result = (ListView) d.findViewById(R.id.result_textView);
		assertEquals(1, result.getAdapter().getCount());
		assertEquals("星河漫步", row(result, 0));
		// The level thread must end once the result is shown.
		assertTrue(Host.await(() -> !main.levelThread.isAlive()));
		d.findViewById(R.id.close).performClick();
		assertFalse(d.isShowing());
	}

	/** Taps a row of the play view, checks the play screen is started with that song, and plays it there. */
	static void tapPlays(Activity a, Dialog d, int row, String song) throws Exception {
		((ListView) d.findViewById(R.id.play_textView)).performItemClick(null, row, 0);
		assertFalse(d.isShowing());
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayMainActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(song, ((Player) i.getSerializableExtra("Player")).getSongName());
		// Robolectric only records started intents, so the play screen is built from the recorded
		// one.
		Robolectric.buildActivity(PlayMainActivity.class, i).setup();
		assertTrue(Host.await(() -> AppManager.appManager.getPlayerAction().getMediaPlayer().isPlaying()
				&& song.equals(AppManager.appManager.getCurrentplayer().getSongName())));
	}

	@Test
	public void completeWithALocalSongListsItAndATapPlaysIt() throws Exception {
		// Both screens open the same dialog; each is checked in turn.
		Activity[] screens = { Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(SearchSongActivity.class).setup().get() };
		for (Activity a : screens) {
			Dialog d = speak(a, "晴天日记", 30000);
			d.findViewById(R.id.completebtn).performClick();
			ListView list = (ListView) d.findViewById(R.id.play_textView);
			assertEquals(2, list.getAdapter().getCount());
			assertEquals("晴天日记", row(list, 1));
			tapPlays(a, d, 1, "晴天日记");
			// A local match plays from its media-store content URI, while a catalogue match plays
			// from /sdcard/music.mp3.
			assertEquals("content://media/external/audio/media/3", AppManager.appManager.getCurrentplayer().getSongUri());
		}
	}

	@Test
	public void completeWithACatalogueSongListsTheServersMatchAndATapPlaysIt() throws Exception {
		Activity[] screens = { Robolectric.buildActivity(MainActivity.class).setup().get(),
				Robolectric.buildActivity(SearchSongActivity.class).setup().get() };
		for (Activity a : screens) {
			Dialog d = speak(a, "星河漫步", 30000);
			d.findViewById(R.id.completebtn).performClick();
			ListView list = (ListView) d.findViewById(R.id.play_textView);
			// The catalogue lookup goes to the music server in the background, so the adapter is
			// null until it answers.
			assertTrue(Host.await(() -> list.getAdapter() != null));
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("星河漫步", row(list, 0));
			tapPlays(a, d, 0, "星河漫步");
			assertEquals("/sdcard/music.mp3", AppManager.appManager.getCurrentplayer().getSongUri());
		}
	}

	@Test
	public void silenceAsksToSpeakAgainRetryRecordsAgainAndCloseButtonsClose() throws Exception {
		SearchSongActivity search = Robolectric.buildActivity(SearchSongActivity.class).setup().get();
		search.findViewById(R.id.voiceSearchbtn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The close button also works before anything is recorded.
		d.findViewById(R.id.close).performClick();
		assertFalse(d.isShowing());

		d = speak(search, "海风", 10);
		assertEquals("您没有说话，请重新说", row((ListView) d.findViewById(R.id.result_textView), 0));
		// Kept so the end of the test can check that this recording's thread finished after the
		// retry.
		Thread firstLevelLoop = search.recognitionThread;
		// The retry closes this dialog and opens a new one, checked next.
		d.findViewById(R.id.again).performClick();
		assertFalse(d.isShowing());
		Dialog retry = ShadowDialog.getLatestDialog();
		View talk = retry.findViewById(R.id.speechbtn);
		assertTrue(Host.await(() -> talk.isEnabled() && resId(talk) == R.drawable.speechup));
		talk.performClick();
		loudness = 30000;
		frames.release(50);
		assertTrue(Host.await(() -> retry.findViewById(R.id.result_textView) != null));
		assertEquals("海风", row((ListView) retry.findViewById(R.id.result_textView), 0));
		retry.findViewById(R.id.completebtn).performClick();
		retry.findViewById(R.id.closeplay).performClick();
		assertFalse(retry.isShowing());
		assertTrue(Host.await(() -> !firstLevelLoop.isAlive())); // the first recording's level loop has ended
	}

	@Test
	public void completeWithASongTheServerLacksSaysThereIsNoSuchSong() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog d = speak(main, "无名之歌", 30000);
		d.findViewById(R.id.completebtn).performClick();
		ListView list = (ListView) d.findViewById(R.id.play_textView);
		assertTrue(Host.await(() -> list.getAdapter() != null));
		// The music server answers an empty match with the result "404", which the dialog shows as
		// this single message row.
		assertEquals("没有此首歌", row(list, 0));
		d.findViewById(R.id.closeplay).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void aFailedConnectionIsReportedAndTheNextInitializeConnects() throws Exception {
		final List<Boolean> states = new ArrayList<Boolean>();
		// Records each connected flag the speech kit reports, in order.
		SpeechKit.StateChangedListener listener = (connected, name) -> states.add(connected);
		Context app = AppManager.getInstance();
		// A .invalid host never resolves, so the connection fails and false must be reported.
		SpeechKit.initialize("speech.invalid", 1, app, listener, new Handler());
		assertTrue(Host.await(() -> states.contains(false)));
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		for (boolean allowed : new boolean[] { false, true }) {
			// The reported state must follow the phone-state permission: false without it, true
			// with it.
			shadowOf(tm).setReadPhoneStatePermission(allowed);
			// Cleared so that each round checks only the states reported after its own initialize.
			states.clear();
			SpeechKit.initialize(ConnectVar.SPEECH_HOST, ConnectVar.SPEECH_PORT, app, listener, new Handler());
			assertTrue(Host.await(() -> states.contains(allowed)));
			// The last state counts, not just any, so a later state cannot contradict the expected
			// one.
			assertEquals(allowed, states.get(states.size() - 1));
		}
	}
}
