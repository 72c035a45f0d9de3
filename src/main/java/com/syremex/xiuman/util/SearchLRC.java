/*
 * Finds a song's lyric file by song name and parses it into timed lines. fetchLyric calls
 * HTTPtools with "findSong"/"findByName", reads the JSON result into SongDetail objects and takes
 * the lyric path of the first one. It then downloads that file as GB2312 text through Read, which
 * adds one LyricContent per timed line to LyricList. Both steps run on the calling thread. The
 * method ends by sending message 1 with this object to the handler, which reads the result through
 * GetLyricContent.
 */
package com.syremex.xiuman.util;

import android.os.Handler;
import android.util.Log;

import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.LyricContent;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchLRC {
	
	private URL url;
	private LyricContent mLyricContent;
	/**
	 * Read only appends, so calling fetchLyric twice on one object adds the lines twice.
	 */
	private List<LyricContent> LyricList;
	private Handler handler;
	private String musicName,singerName;
	public static final String DEFAULT_LOCAL = "GB2312";
	private String sb ="";
	/**
	 * A new object is needed for each search, because the list and the current entry belong to it.
	 */
	public SearchLRC(String musicName,String singerName,Handler handler)
	{	
		this.handler = handler;
		mLyricContent = new LyricContent();
		this.musicName = musicName;
		this.singerName = singerName;
		LyricList = new ArrayList<LyricContent>();
	}
	public void fetchLyric() 
	{
		
		String geciURL = null;
		
		List<NameValuePair> listNVP = new ArrayList<NameValuePair>();
		listNVP.add(new BasicNameValuePair("songName",musicName));
		ActionValue actionValue = HTTPtools.invoke("findSong", "findByName", listNVP);
		// Only a result code of 200 with a body other than "404" is parsed. Any other result
		// leaves geciURL null.
		if (actionValue != null) {
			if (actionValue.getResultCode() == 200) {
				if (actionValue.getResult() != null
						&& !actionValue.getResult().equals("404")) {
					
					Log.i("lrc",actionValue.getResult());
					Type listType = new TypeToken<List<SongDetail>>() {
					}.getType();
					List<SongDetail> songList = new ArrayList<SongDetail>();
					Gson gson = new Gson();
					songList = gson.fromJson(actionValue.getResult(), listType);
					SongDetail sd = songList.get(0);
					// The regex "\\\\" matches one backslash, so a path like "lrc\a.lrc" becomes
					// "lrc/a.lrc", which URL can use.
					String  geci = sd.getSong().getSongLyric().replaceAll("\\\\", "/");
					geciURL = geci;

					Log.i("lrc",geci.toString());
					
					
					
				}
			}
		}
		
		
		// When the lookup fails, geciURL is still null. The URL constructor then throws
		// MalformedURLException, which is only printed; message 1 then carries an empty list.
		Log.d("test","geciURL = " + geciURL);
		try {
			url = new URL(geciURL);
			Read(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		
		// The message carries this search, so the handler reads this list and not a later one's.
		handler.obtainMessage(1, this).sendToTarget();
	}
	public void Read(URL url) throws FileNotFoundException, IOException
	{
		// Only .lrc and .krc URLs are read. Any other URL leaves the list empty.
		if(url.toString().trim().endsWith(".lrc") || url.toString().trim().endsWith(".krc"))
		{
			String Lrc_data = "";
			String[] splitLrc_data;
			int LyricTime = 0;
			System.out.println("bxdm---->" + url.toString());
			// Lyric files are decoded as GB2312.
			InputStreamReader mInputStreamReader = new InputStreamReader(url.openStream(),DEFAULT_LOCAL);
		    BufferedReader mBufferedReader=new BufferedReader(mInputStreamReader);
		    while((Lrc_data=mBufferedReader.readLine())!=null)
		    {	
		    	// "[mm:ss.xx]text" becomes "mm:ss.xx@text"
		    	Lrc_data = Lrc_data.replace("[", "");
		    	Lrc_data = Lrc_data.replace("]", "@");
		    	// With "[01:23.45]Hello", the split gives ["01:23.45", "Hello"]. A tag line such
		    	// as "[ti:Name]" becomes "ti:Name@", and split drops the trailing empty part, so
		    	// the length is 1 and the line is skipped.
		    	splitLrc_data = Lrc_data.split("@");
		    	if(splitLrc_data.length>1)
		    	{
		    		System.out.println("splitLrc_data[1]--->" + splitLrc_data[1]);
		    		mLyricContent.setLyric(splitLrc_data[1]);
		    		LyricTime = TimeStr(splitLrc_data[0]);
		    		System.out.println("time-->" + LyricTime );
		    		mLyricContent.setLyricTime(LyricTime );
		    		LyricList.add(mLyricContent);
		    		// A fresh object after each add keeps entries from sharing one instance.
		    		mLyricContent = new LyricContent();
		    	}
		    }
		    // A file without lyric lines leaves the list empty, with no closing line.
		    if (!LyricList.isEmpty()) {
		    // The closing credit line is timed 1 ms after the last lyric: a last time of 215000
		    // gives 215001.
		    int lastTime = LyricList.get(LyricList.size()-1).getLyricTime()+1;
		    System.out.println("lastTime-->" + lastTime);
		    String lastStr = "本歌词来自互联网";
		    LyricList.add(new LyricContent(lastStr,lastTime));
		    System.out.println("lastStr-->" + lastStr);
		    }
			Log.i("client","歌词集合:"+LyricList.toString());
		    mBufferedReader.close();
		    mInputStreamReader.close();
		}
	}
	
	/**
	 * Turns "mm:ss.xx" into milliseconds. "01:23.45" becomes "01@23@45", so minute 1 and second 23
	 * give 83000. Hundredths are dropped.
	 */
	public int TimeStr(String timeStr)
	{
		timeStr = timeStr.replace(":", ".");
		timeStr = timeStr.replace(".", "@");
		String timeData[] = timeStr.split("@");
		
		int minute = 0;
		int second = 0;
		// If the text does not start with a digit, minute and second stay 0 and the result is 0.
		if(Character.isDigit(timeData[0].charAt(0))){
		minute = Integer.parseInt(timeData[0]);
		second = Integer.parseInt(timeData[1]);
		}
		
		int currentTime = (minute*60 + second)*1000 ;
		return currentTime;
	}
	public List<LyricContent> GetLyricContent()
	{
		return LyricList;
	}
	
}
