/*
 * Scrapes a music listing page whose address is given by setUrlpath, which has to be called first
 * because every fetch reads urlpath. loadMusic calls parserMusic, which reads the page once as
 * GB2312 text to capture the LongTailKey value. It then collects the elements whose class is data,
 * num, song and singer, opening a fresh connection each time, so the same page is requested six
 * times in all. Entries at the same index in the four arrays are joined into one map per row. The
 * data string is split on @, its thirteenth piece is rewritten into a playable address, and the
 * rows go into mapList for getMapList.
 */
package com.syremex.xiuman.online.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlparser.Node;
import org.htmlparser.NodeFilter;
import org.htmlparser.Parser;
import org.htmlparser.filters.HasAttributeFilter;
import org.htmlparser.util.NodeList;

/**
 * 功能描述：
 * 1、从音乐网页中按class属性分别抓取序号、播放数据、歌名和歌手名，最终保存于Map列表中。
 * 2、网页提供的播放数据需要经过拆分和转换，才能得到可播放的mp3地址。
 */
public class HtmlBasicActivity extends Activity implements NodeFilter{
	/**
	 * Static, so these per-row values are shared by every instance and overwritten on each loop
	 * pass.
	 */
	static int num; 
	static String musicUrl,singer,song;
	String keyWords;
	private Map<String, Object> mMusic;
	private List<Map<String, Object>> mapList;
	private String urlpath;
	private MusicInfo musicinfo;
	/**
	 * Set from the page by parserMusic and appended to rewritten mp3 addresses; it keeps its
	 * previous value when the pattern is not found.
	 */
	String mLongTailKey="";
	int dataSize=0;
	/**
	 * 43,200,000 ms, which is 12 hours, compared against MusicInfo update time in loadMusic.
	 */
	private static long TIME = 43200000L;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void setUrlpath(String url){
		this.urlpath=url;
	}
	
	public List<Map<String, Object>> getMapList(){
		return mapList;
	}
	/**
	 * Returns what parserMusic builds from urlpath, and exceptions thrown while opening the later
	 * parser propagate to the caller.
	 */
	public MusicInfo loadMusic()throws Exception {
		Map<String,Object> mcache=new HashMap<String, Object>();
		musicinfo = (MusicInfo)mcache.get("musicCache");
		long currentTime = System.currentTimeMillis();
		if(musicinfo!=null&&currentTime < musicinfo.getUpdatetime()+TIME){
			mcache.remove("musicCache");
			musicinfo=null;
		}
		if(musicinfo==null){
			synchronized(mcache){
				musicinfo = parserMusic(this.urlpath);
				mcache.put("musicCache", musicinfo);
			}
		}
		return musicinfo;
	}
	/**
	 * The url argument is used only for the first request, and the later parsers read the urlpath
	 * field.
	 */
	private MusicInfo parserMusic(String url) throws Exception {
		HttpURLConnection urlConn = null;
		try {
			urlConn = (HttpURLConnection)new URL(url).openConnection();
			urlConn.setRequestProperty("User-Agent", "Apache-HttpClient/UNAVAILABLE (java 1.4)");
			// Only the connect step is limited to 5 seconds; no read timeout is set on this
			// connection.
			urlConn.setConnectTimeout(5000);
			
			urlConn.connect();
			InputStream in = urlConn.getInputStream();
			StringBuilder httpres = new StringBuilder(8192);
			int len = 0;
			char buff[] = new char[4096];
			
			// Decoded as GB2312, the same charset the parsers are given.
			InputStreamReader is = new InputStreamReader(in,"gb2312");
			while((len = is.read(buff,0,4096)) > 0){
				httpres.append(buff,0,len);
			}
			urlConn.disconnect();
			String httpresponse = httpres.toString();

			// The group is greedy and has no DOTALL flag, so it captures up to the last double
			// quote on the LongTailKey line.
			Pattern pattern = Pattern.compile("var LongTailKey = \"(.*)\"");
			Matcher matcher = pattern.matcher(httpresponse);
			if(matcher.find()){
				mLongTailKey = matcher.group(1);
			}
		} catch (Exception e) {
			// A failed first request is only printed, and parsing goes on with mLongTailKey
			// unchanged.
			e.printStackTrace();
		}
		final MusicInfo musicInfo=new MusicInfo();
		mapList=new ArrayList<Map<String,Object>>();
		//构造解析器
		Parser myParser = new Parser((HttpURLConnection) (new URL(urlpath)).openConnection());
        myParser.setEncoding("gb2312");
        
        NodeFilter filter = new HasAttributeFilter("class","data");
        NodeList dataNodes = myParser.extractAllNodesThatMatch(filter);
        // Sets the row count. Each array below needs at least this many entries, and a getter that
        // failed returns null, so either case throws inside the loop.
        dataSize = dataNodes.size();
        int nums[] = getNum();
        String datas [] = getData();
        String songs [] = getSong();
        String singers [] = getSinger();
        for (int i = 0; i < dataNodes.size(); i++) {
			num = nums[i];
			musicUrl = datas[i];
			song = songs[i];
			singer = singers[i];
			mMusic = new HashMap<String, Object>();
			mMusic.put("num", num);
			mMusic.put("musicUrl", musicUrl);
			mMusic.put("song", song);


			mMusic.put("singer", singer);
			 
			
			/*把播放数据按@拆分，第13段为播放地址*/
			String[] newMusicUrl = SplitString.split(musicUrl, "@");
			// Needs at least 13 @-separated pieces, because with fewer the index 12 access throws
			// and aborts the whole parse.
			Log.i("BBB", "newMusicUrl[12]:"+newMusicUrl[12]);
				
				if (newMusicUrl[12].endsWith(".mp3")) {
					int httpStartPos = newMusicUrl[12].indexOf("http://");
					if(httpStartPos>0){
						musicUrl = newMusicUrl[12].substring(httpStartPos);
						if(musicUrl.indexOf("music.qzone.qq.com")>0){
							// A matching address gets the page key and a fromtag parameter, so
							// X.mp3 becomes X.mp3?t=KEY&fromtag=10.
							Pattern pattern = Pattern.compile("http://.*?.music.qzone.qq.com/[1-9]/.*?.mp3");
							
							Matcher matcher = pattern.matcher(musicUrl);
							if(matcher.find()){
								musicUrl = musicUrl+"?t="+mLongTailKey+"&fromtag=10";
							}
						}
						mMusic.put("musicUrl", musicUrl);
					}
				}else if(newMusicUrl[12].endsWith(".wma")){
					int httpStartPos = newMusicUrl[12].indexOf("http://");
					if(httpStartPos>0){
						musicUrl = newMusicUrl[12].substring(httpStartPos);
						if(musicUrl.indexOf("music.qzone.soso.com")>0){
							// Example: an address with upload5 and path 12345.wma gives groups 5,
							// 1, 2 and 345, so uploadNum is 15 and the file becomes 30345.mp3.
							// Path 21345.wma takes the else branch and becomes 12345.mp3, with the
							// first two digits swapped.
							Pattern pattern = Pattern.compile("http://upload(\\d{1,2}).music.qzone.soso.com/(\\d{1})(\\d{1})(\\d+).wma");
							
							Matcher matcher = pattern.matcher(musicUrl);
							
							if(matcher.find()){
								int urlnum = 10;
								int uploadNum = Integer.parseInt(matcher.group(1)) + urlnum;
								
								if(matcher.group(2).equals("1") && matcher.group(3).equals("2") ){
									musicUrl = "http://upload"+uploadNum+".music.qzone.soso.com/"+"30"+matcher.group(4)+".mp3";
								}else{
									musicUrl = "http://upload"+uploadNum+".music.qzone.soso.com/"+ matcher.group(3) + matcher.group(2)+matcher.group(4)+".mp3";
								}
							}
						}
						mMusic.put("musicUrl", musicUrl);
					}
				}
				// mMusic is a new map on each pass, so rows share no entries.
				mapList.add(mMusic);

			}
        return musicInfo;
	}

   public int[] getNum(){

       try {
    	   	Parser myParser =new Parser((HttpURLConnection) (new URL(urlpath)).openConnection());
           myParser.setEncoding("gb2312");
           
		  	NodeFilter filter = new HasAttributeFilter("class","num");
		  	NodeList numNodes = myParser.extractAllNodesThatMatch(filter);
		  	int [] nums = new int[numNodes.size()];
		  	if (numNodes != null) {
		  		for (int i = 0; i < numNodes.size(); i++) {
			  		Node textNode = numNodes.elementAt(i);
		  			// A non-numeric num element makes valueOf throw, and the catch then returns
		  			// null for the whole array.
		  			nums[i] = Integer.valueOf(textNode.toPlainTextString());
		  			Log.i("AAA", "NUM:"+nums[i]);
		  		}
		  		return nums;
		  	}
          
       } catch (Exception e) {
           e.printStackTrace();
       }
       return null;
   }
   
    /**
     * Keeps each data element's plain text unchanged; the @ splitting happens in parserMusic.
     */
    public String[] getData(){
    	try {
    		Parser myParser = new Parser((HttpURLConnection) (new URL(urlpath)).openConnection());
           
            myParser.setEncoding("gb2312");
            
        	NodeFilter filter = new HasAttributeFilter("class","data");
        	NodeList dataNodes = myParser.extractAllNodesThatMatch(filter);
        	String [] datas = new String[dataNodes.size()];
        	if (dataNodes != null) {
        		for (int i = 0; i < dataNodes.size(); i++) {
    		  		Node textnode = dataNodes.elementAt(i);
    		  		datas[i] = textnode.toPlainTextString();
    		  		Log.i("BBB", "datas:"+datas[i]);
					}
    		  	
    		  	return datas;
    		  	
        	}
        } catch (Exception e) {
           e.printStackTrace();
       }
        
        return null;
    }
    
    public String[] getSong(){
    	try {
   		 	Parser myParser = new Parser((HttpURLConnection) (new URL(urlpath)).openConnection());
            myParser.setEncoding("gb2312");
            
        	NodeFilter filter = new HasAttributeFilter("class","song");
        	NodeList songNodes = myParser.extractAllNodesThatMatch(filter);
        	String [] songs = new String [songNodes.size()];
        	if (songNodes != null) {
		  		for (int i = 0; i < songNodes.size(); i++) {
			  		Node textnode = songNodes.elementAt(i);
			  		
			  		// When the text contains &, split2 cuts it on semicolons, and any piece
			  		// containing & becomes U+25A1, which then replaces the whole title. Example:
			  		// &#12345; gives pieces &#12345 and an empty string, so the song becomes a
			  		// single square. A semicolon before index 7 makes split2 throw, and the catch
			  		// then returns null.
			  		String textSong = Util.myTransform(textnode.toPlainTextString());
			  		if(textSong.contains("&")){
			  			String [] text = SplitString.split2(textSong, ";");
			  			for (int j = 0; j < text.length; j++) {
			  				if(text[j].contains("&")){
			  					text[j] = "\u25a1";
			  					Log.i("EEE", "text[j]:"+text[j]);
			  					textSong = text[j];
			  				}
						}
			  		}
			  		songs[i] = textSong;
			  		Log.i("CCC", "songs:"+songs[i]);
		  			
		  		}
		  			
		  		
		  		return songs;
        	}
        	
       } catch (Exception e) {
           e.printStackTrace();
       }
        return null;
   }
    
    public String[] getSinger(){
    	try {
    		Parser myParser = new Parser((HttpURLConnection) (new URL(urlpath)).openConnection());
            myParser.setEncoding("gb2312");
            
        	NodeFilter filter = new HasAttributeFilter("class","singer");
        	NodeList singerNodes = myParser.extractAllNodesThatMatch(filter);

        	String [] singers = new String[singerNodes.size()];
        	if (singerNodes != null) {
        		for (int i = 0; i < singerNodes.size(); i++) {
    		  		Node textnode = singerNodes.elementAt(i);
    		  		// Same replacement as getSong: any piece containing & turns the whole name
    		  		// into U+25A1.
    		  		String textSinger = Util.myTransform(textnode.toPlainTextString());
			  		if(textSinger.contains("&")){
			  			String [] text = SplitString.split2(textSinger, ";");
			  			for (int j = 0; j < text.length; j++) {
			  				if(text[j].contains("&")){
			  					text[j] = "\u25a1";
			  					Log.i("EEE", "text[j]:"+text[j]);
			  					textSinger = text[j];
			  				}
						}
			  		}
			  		singers[i] = textSinger;
		  			Log.i("DDD", "singers:"+singers[i]);
    		  		
				}
    		  		
        		
        		return singers;
        	}
        	
       } catch (Exception e) {
           e.printStackTrace();
       }
		return null;
    }
    
	/**
	 * Rejects every node; the filters used here are HasAttributeFilter instances.
	 */
	@Override
	public boolean accept(Node node) {
		return false;
	}
}
