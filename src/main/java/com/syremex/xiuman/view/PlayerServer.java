/*
 * Runs music playback in a service around one static MediaPlayer created in onCreate. Each bind
 * returns a new PlayerActionImpl, which hooks buffering and completion listeners onto that player
 * and registers a call-state listener. play resets the player, records the song and its play-list
 * index, and loads the source. nextSong and backSong step through the application's player list
 * with wraparound by calling play again. TeleLisener pauses playback when a call rings and resumes
 * at the saved position once the call ends, using the positon field shared across the service.
 */
package com.syremex.xiuman.view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.syremex.xiuman.entity.Player;

public class PlayerServer extends Service {
	private static final String TAG = "play";
	/**
	 * Static, so other classes and the call listener reach the same player; it exists only after
	 * onCreate has run.
	 */
	public static MediaPlayer mPlayer;

	@Override
	 public void onCreate() {
		 mPlayer = new MediaPlayer() ;
		 super.onCreate();
		 Log.i("client", "onCreate");
      }
	@Override
	public IBinder onBind(Intent intent) {
		Log.i("client", "onBind");
		return new PlayerActionImpl();
	}

	public class PlayerActionImpl extends Binder implements PlayerActionInf,
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
		private Context context;
		private Handler handler;
		/**
		 * Every bind registers its own binder as the player's listeners, replacing those of any
		 * earlier binder, and adds another call-state listener.
		 */
		public PlayerActionImpl() {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnCompletionListener(this);

			mTelephonMgr = (TelephonyManager) AppManager.getInstance()
					.getSystemService(Service.TELEPHONY_SERVICE);
			mTelephonMgr.listen(new TeleLisener(),
					PhoneStateListener.LISTEN_CALL_STATE);
		}

		private TelephonyManager mTelephonMgr;

		@Override
		public void play(final Context context, final Player player,final Handler handler,Integer... id) {
			this.context = context;
			this.handler = handler;
			// id[0] is read without a length check, so callers must pass the index; nextSong and
			// backSong step from it.
			this.id = id[0];
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
					mPlayer.reset();
				}
				// reset returns the player to idle, so a new data source can be set whether or not
				// it was playing.
				mPlayer.reset();
				if (player != null) {
					String path = player.getSongUri();
					if (path != null && !path.equals("")) {
						AppManager.appManager.setCurrentplayer(player);
						AppManager.appManager.setPlayState(false);
						Log.i("play", this.id + "");
						try {
							// "content" URIs are opened through the resolver; any other path or URL
							// is played as given.
							if (!player.getSongUri().startsWith("content")) {
								mPlayer.setDataSource(player.getSongUri());
							} else {
								mPlayer.setDataSource(context, Uri.parse(player
										.getSongUri()));
							}
							// prepare is synchronous, so a source that cannot load throws here and
							// is reported with the toast below.
							mPlayer.prepare();
							mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
								  Log.i("play", "onPrepared");
								  handler.sendEmptyMessage(4);
								  mp.seekTo(0);
									mp.start();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "歌曲无法播放", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}

		@Override
		public void stop() {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.stop();
			}
		}

		@Override
		public void nextSong() {
			if (id!=null) {
				 // Wraps to the start: with five players and id 4, index 0 is played; otherwise id
				 // 2 plays index 3. play then stores the new index in id.
				 if (id == AppManager.getInstance().getPlayers().size()-1) {
				  id=0;
				  Player p= AppManager.getInstance().getPlayers().get(0);
				  play(context, p, handler,id);
				  AppManager.appManager.setCurrentplayer(p);
				 }else {
				  Player p= AppManager.getInstance().getPlayers().get(id+1);
				  play(context, p, handler,id+1);
				  AppManager.appManager.setCurrentplayer(p);
				 }
				 // Message 8 tells the handler from the last play call that the song changed.
				 handler.sendEmptyMessage(8);
				}else {
				 Toast.makeText(getApplicationContext(), "您还未播放歌曲", Toast.LENGTH_LONG).show();
				}
		}

		@Override
		public void backSong() {
			if (id != null) {
				// Wraps to the end: with five players and id 0, index 4 is played; otherwise index
				// id-1 is played.
				if (id == 0) {
				  	id=AppManager.appManager.getPlayers().size()-1;
				  	Player p= AppManager.getInstance().getPlayers().get(AppManager.appManager.getPlayers().size()-1);
				  	play(context, p, handler, id);
				  	AppManager.appManager.setCurrentplayer(p);
				 }else {
				  	Player p= AppManager.getInstance().getPlayers().get(id-1);
				  	play(context, p, handler, id-1);
				  	AppManager.appManager.setCurrentplayer(p);
				 }			
				}else {
				 Toast.makeText(getApplicationContext(), "您还未播放歌曲", Toast.LENGTH_LONG).show();
				}
		}

		@Override
		public void pause() {
			if (mPlayer != null && mPlayer.isPlaying()) {
				mPlayer.pause();
			}
		}

		@Override
		public void playModel() {
			Log.i("client", "哥哥来了");

		}

		@Override
		public void controlVoice() {

		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}

		@Override
		public MediaPlayer getMediaPlayer() {
			if (mPlayer != null) {
				return mPlayer;
			} else {
				return null;
			}

		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Only songs with a content URI advance automatically on completion; songs with other
			// paths stop at their end.
			if (AppManager.appManager.getCurrentplayer() != null
					&& AppManager.appManager.getCurrentplayer().getSongUri()
							.startsWith("content")) {
				nextSong();
			}
		}

		public Integer id;
	}

	/**
	 * Playback position in milliseconds, saved when a call rings; 0 means there is nothing to
	 * resume.
	 */
	private int positon;

	class TeleLisener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {

			case TelephonyManager.CALL_STATE_IDLE:
				// Resumes only when a position was saved, so a song paused at exactly 0 ms is not
				// restarted. The field is cleared afterwards.
				if (positon > 0) {
					Log.i("position", "断电:" + positon);
					mPlayer.seekTo(positon);
					mPlayer.start();
					positon = 0;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				// Saves the position and pauses only if something is playing; answering the call
				// (OFFHOOK) keeps playback paused until IDLE.
				if (mPlayer.isPlaying()) {
					positon = mPlayer.getCurrentPosition();
					mPlayer.pause();
				}
				break;
			}
			// 注意，切记调用父类方法
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
