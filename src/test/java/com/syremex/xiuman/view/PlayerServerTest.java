/*
 * Checks playback behaviour through PlayMainActivityTest's helpers. A local song that runs to its
 * end moves on and posts its notification, and a ringing call pauses playback while the idle call
 * state resumes it at the same position. The player action plays a local path or a URL and shows a
 * toast when the data source throws. Every check reads the static PlayerServer.mPlayer and
 * Robolectric's shadows of MediaPlayer, NotificationManager, TelephonyManager and Toast.
 */
package com.syremex.xiuman.view;

import static com.syremex.xiuman.view.PlayMainActivityTest.idle;
import static com.syremex.xiuman.view.PlayMainActivityTest.local;
import static com.syremex.xiuman.view.PlayMainActivityTest.online;
import static com.syremex.xiuman.view.PlayMainActivityTest.play;
import static com.syremex.xiuman.view.PlayMainActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.syremex.xiuman.entity.Player;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PlayerServerTest {

	@Before
	public void setUp() throws Exception {
		Host.setUp();
	}

	@Test
	public void aFinishedLocalSongMovesToTheNext() {
		PlayMainActivity play = play(local(3), 3);
		// 226000 ms is 03:46; idling one more second runs the song past its end, after which the
		// screen is expected on the first local song at "04:05".
		idle(226000 + 1000);
		assertEquals("童话", text(play, R.id.play_musicNameText));
		assertEquals("04:05", text(play, R.id.totaltime));
		assertTrue(PlayerServer.mPlayer.isPlaying());
		NotificationManager nm = (NotificationManager) play.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("童话.mp3", shadowOf(nm).getNotification(1).tickerText.toString());
	}

	@Test
	public void aRingingCallPausesAndTheIdleStateResumesAtTheSamePlace() {
		play(local(0), 0);
		MediaPlayer mp = PlayerServer.mPlayer;
		idle(10000);
		TelephonyManager tm = (TelephonyManager) AppManager.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Setting the call state through the shadow notifies the registered listeners at once, so
		// the pause shows without idling.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(mp.isPlaying());
		int at = mp.getCurrentPosition();
		assertTrue(at >= 10000);
		idle(30000);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(mp.isPlaying());
		// Thirty seconds pass during the call, yet the position is unchanged, so playback resumes
		// exactly where it paused.
		assertEquals(at, mp.getCurrentPosition());
	}

	@Test
	public void aSongPlaysFromItsOwnPathOrUrlAndAFailureIsShown() {
		Player p = online("1", "童话", "林一舟", "中国台湾");
		for (String path : new String[] { "/sdcard/music/童话.mp3", "http://files.music.test/song/1.mp3" }) {
			// The shadow player plays only sources it has media info for; a duration of 245000 ms
			// and a preparation delay of 0 let preparing finish within the 10 ms idle.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(245000, 0));
			p.setSongUri(path);
			AppManager.appManager.getPlayerAction().play(AppManager.getInstance(), p, new Handler(), 0);
			idle(10);
			assertEquals(DataSource.toDataSource(path), shadowOf(PlayerServer.mPlayer).getDataSource());
			assertTrue(PlayerServer.mPlayer.isPlaying());
		}
		p.setSongUri("http://files.music.test/song/none.mp3");
		// An IOException registered for this source makes setDataSource throw; the toast is
		// asserted without idling, so it is shown during the play call itself.
		ShadowMediaPlayer.addException(DataSource.toDataSource(p.getSongUri()), new IOException());
		AppManager.appManager.getPlayerAction().play(AppManager.getInstance(), p, new Handler(), 0);
		assertEquals("歌曲无法播放", ShadowToast.getTextOfLatestToast());
	}
}
