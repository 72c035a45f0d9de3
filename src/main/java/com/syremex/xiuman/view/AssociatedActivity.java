/*
 * Handles an ACTION_VIEW intent for an audio file by looking up its path in the external
 * MediaStore audio table. On a match it builds a Player, opens PlayMainActivity at position 0 and
 * posts a now-playing notification that opens MainActivity. The activity always finishes itself,
 * whether or not a song was found.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.syremex.xiuman.entity.Player;

public class AssociatedActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 //接收数据 
        Intent intent = getIntent();
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action)){
        	
        	Uri uri = intent.getData();
        	
        	// DATA holds file paths, so only a URI whose path is the file path (such as a file
        	// URI) finds a row; otherwise the cursor is empty and nothing plays.
        	String filename = uri.getPath();
        
        	String [] musicInfo = new String[]{
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.ALBUM,
					
			};
			
			Player p = new Player();
			Cursor c = this.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,	//音频存储卡的所有文件
					musicInfo, //查询的列
					MediaStore.Audio.Media.DATA+" = ?",		//查询条件
					new String[]{filename},		//查询条件匹配值		
					MediaStore.Audio.Media.TITLE_KEY);	//排序
			
				// Only the first match is used; column indexes follow musicInfo: 0 title, 1
				// duration, 2 artist, 3 _ID, 5 album.
				if(c.moveToNext()){
					p.setSongUri(MediaStore.Audio.Media.getContentUriForPath(filename)+"/"+c.getString(3));
					p.setId(c.getString(3));
					p.setTitle(c.getString(0));
					// A null duration reads as 0.
					p.setTotalTime(c.getLong(1));
					p.setAlbumName(c.getString(5));
					p.setSingerName(c.getString(2));
					// e.g. artist "A" and title "B" give "A - B".
					p.setSongName(c.getString(2) + " - "+ c.getString(0));
					p.setLrcId(0);
					p.setSingerCount(0);
					
					Intent i = new Intent(AssociatedActivity.this, PlayMainActivity.class);
					i.putExtra("Player", p);
					i.putExtra("position", 0);
					startActivity(i);
					
					
					
					PlayMainActivity.nfm = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
					int icon = R.drawable.logo;
					CharSequence tickerText = p.getTitle();
					long when = 0;
					Notification nc = new Notification(icon, tickerText, when);
					CharSequence contentTitle = "正在播放的歌曲";
					CharSequence contentText = p.getTitle();
					Intent in = new Intent(this, MainActivity.class);
					PendingIntent contentintent = PendingIntent
					.getActivity(this, 0, in,
							Intent.FLAG_ACTIVITY_NEW_TASK);
					nc
					.setLatestEventInfo(getApplicationContext(), contentTitle,
							contentText, contentintent);
					// Id 1 is also used by the local song list, so each new song replaces the
					// previous notification.
					PlayMainActivity.nfm.notify(1, nc);
				}
				c.close();
    	
        }
        finish();
	}
	
}
