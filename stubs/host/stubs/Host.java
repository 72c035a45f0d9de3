package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.syremex.xiuman.entity.Player;
import com.syremex.xiuman.resolver.MyResovler;
import com.syremex.xiuman.view.AppManager;
import com.syremex.xiuman.view.LocalMusicActivity;
import com.syremex.xiuman.view.PlayerActionInf;
import com.syremex.xiuman.view.PlayerServer;
import com.syremex.xiuman.view.TaoApplyActivity;
import com.syremex.xiuman.view.TaoDongManActivity;
import com.syremex.xiuman.view.TaoZhuTiActivity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Host helper, shared by Start and the tests: it does the part of the device that Robolectric
 * does not. It starts the music server and the speech recogniser stand-ins (once a JVM) and
 * points the app at them, installs the media store, mounts the SD card, starts PlayerServer and
 * hands its binder to AppManager, tells Robolectric's MediaPlayer the sources the app plays, and
 * loads the local music again (AppManager.onCreate ran before the media store existed).
 */
public final class Host {
	/** Duration Robolectric's MediaPlayer gives /sdcard/music.mp3, the cached online song. */
	public static final int CACHED_SONG_MS = 240000;
	public static MusicServer music;
	public static SpeechServer speech;
	private static int speechPort;

	private Host() {
	}

	public static void setUp() throws IOException {
		if (music == null) {
			music = new MusicServer();
			music.start();
			speech = new SpeechServer("");
			speechPort = speech.start();
		}
		// Each Robolectric sandbox (e.g. another runner) has its own Host and servers: point the app
		// at this one's on every call.
		System.setProperty("xiuman.server", music.getUrl());
		System.setProperty("xiuman.speech.host", "127.0.0.1");
		System.setProperty("xiuman.speech.port", String.valueOf(speechPort));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(music.getPort()));
		// Screens of an earlier test are never closed: stop their banner threads, which would
		// otherwise go on moving galleries during this test.
		TaoApplyActivity.isRunning = TaoDongManActivity.isRunning = TaoZhuTiActivity.isRunning = false;
		LocalMusicActivity.isRunning = false;
		AppManager app = AppManager.getInstance();
		MediaStoreProvider.register();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		PlayerServer service = Robolectric.setupService(PlayerServer.class);
		app.setPlayerAction((PlayerActionInf) service.onBind(new Intent(app, PlayerServer.class)));
		MyResovler resolver = new MyResovler(app, null);
		resolver.getMusicInfo();
		resolver.getAlbumInfo();
		resolver.getArtistInfo();
		for (Player p : app.getPlayers()) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(p.getSongUri())),
					new ShadowMediaPlayer.MediaInfo((int) p.getTotalTime(), 0));
			// AssociatedActivity builds the URI with getContentUriForPath, which is the internal
			// volume under Robolectric.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.withAppendedPath(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, p.getId())),
					new ShadowMediaPlayer.MediaInfo((int) p.getTotalTime(), 0));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/music.mp3"),
				new ShadowMediaPlayer.MediaInfo(CACHED_SONG_MS, 0));
	}

	/**
	 * Runs the main looper until the condition holds or ten seconds pass, for work done on the
	 * app's background threads; returns whether it held.
	 */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}
}
