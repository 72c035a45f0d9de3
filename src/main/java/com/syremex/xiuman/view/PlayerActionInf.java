/*
 * Playback actions exposed by PlayerServer's binder; play takes the song, a handler for status
 * messages, and the song's play-list index as its first vararg.
 */
package com.syremex.xiuman.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;

import com.syremex.xiuman.entity.Player;

public interface PlayerActionInf {
	public void play(Context context, Player player, Handler handler,
			Integer... id);

	public void stop();

	public void nextSong();

	public void backSong();

	public void pause();

	public void playModel();

	public void controlVoice();

	public MediaPlayer getMediaPlayer();
}
