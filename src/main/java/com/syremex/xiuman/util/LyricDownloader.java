/*
 * Finds a song's lyric file. It asks the server for songs by name, takes the lyric URL of the
 * first result, and keeps a copy under xiuman/lyric on external storage, downloading it only once.
 * A .krc lyric is converted to .lrc by KRC2LRC, and the .lrc path is returned. Null means no
 * storage, no lyric URL or a failure.
 */
package com.syremex.xiuman.util;

import android.os.Environment;
import android.util.Log;

import com.syremex.xiuman.entity.ActionValue;
import com.syremex.xiuman.entity.SongDetail;
import com.syremex.xiuman.online.util.HTTPtools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LyricDownloader {

	/**
	 * 返回歌词的地址，没有则返回null
	 */
	public String getLyric(String songName) {
		String lyricPath=null;
		String lrcurl=null;
		try {
		Log.i("Ryan","into GetLyric method");
		List<NameValuePair> listNVP = new ArrayList<NameValuePair>();
		listNVP.add(new BasicNameValuePair("songName", songName));
		Log.i("Ryan","歌曲名称"+songName);
		ActionValue actionValue = HTTPtools.invoke("findSong", "findByName",
				listNVP);

		
		
		if (actionValue != null) {
			if (actionValue.getResultCode() == 200) {
				// A "404" result, a non-200 status or no response all leave lrcurl null, so the
				// method ends by returning null.
				if (!actionValue.getResult().equals("404")) {
		
					if(actionValue.getResult()!=null){
						Log.i("lrc", actionValue.getResult());
						Type type = new TypeToken<List<SongDetail>>() {
						}.getType();

						List<SongDetail> songs = new ArrayList<SongDetail>();
						Gson gson = new Gson();
						songs = gson
								.fromJson(actionValue.getResult(), type);
						
						// Backslashes become forward slashes so the name can be cut at the last
						// "/"; an empty result list throws, and the method returns null.
						lrcurl=songs.get(0).getSong().getSongLyric().replaceAll("\\\\", "/");
						
						Log.i("lrc",lrcurl.toString());
					
					}
					
				}
			}
		}
		} catch (Exception e) {
			return null;
		}
		

		boolean mounted =Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File LrcFile = null;
		try {
		if(mounted&&lrcurl!=null){
			Log.i("Ryan","创建开始");
			File sdCardDir = Environment.getExternalStorageDirectory();
			//指定SDCARD/xiuman/lyric路径为歌词存放路径
			File lyricFolder = new File(sdCardDir.getAbsolutePath()+"/xiuman/lyric");
			
			Log.i("Ryan","路径衔接");
			//最终路径为歌词文件夹加上地址中的文件名
			StringBuffer sb = new StringBuffer(lrcurl);
			// Keeps the leading slash: for a URL ending in /b.krc, lrcpath is "/b.krc" and the
			// file is lyric/b.krc. A URL without "/" makes substring(-1) throw, so null is
			// returned.
			String lrcpath=sb.substring(sb.lastIndexOf("/"),sb.length());
			//本地歌词文件
			LrcFile = new File(lyricFolder.getAbsolutePath()+lrcpath.toString());
			
			Log.i("Ryan","创建文件夹");
			//创建xiuman/lyric文件夹
			if(!lyricFolder.exists()&&!lyricFolder.isDirectory()){
				lyricFolder.mkdirs();
			}
			Log.i("Ryan","创建文件夹完成");
			// A file already present is not fetched again; for a .krc file, the returned path
			// names the converted .lrc file beside it.
			if(LrcFile.exists()){
				
				lyricPath=LrcFile.getAbsolutePath();
				return lyricPath.replace(".krc", ".lrc");
			}

			URL lyricURL = new URL(lrcurl);
				LrcFile.createNewFile();	
				FileOutputStream output =  new FileOutputStream(LrcFile);
				if(lrcpath.endsWith(".krc")){
					// A .krc file is binary: it is saved byte for byte.
					InputStream in=lyricURL.openStream();
					byte[] buf=new byte[4096];
					// The loop stops on a read of 0 as well as at the end of the stream.
					for(int n;(n=in.read(buf))>0;){
						output.write(buf,0,n);
					}
					in.close();
				}else{
				// Text lyrics are read and written as GB2312, with each line ending in \r\n.
				Writer out=new OutputStreamWriter(output,"GB2312");
				InputStreamReader mInputStreamReader = new InputStreamReader(lyricURL.openStream(),"GB2312");
				BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);//读取文件
				String str="";//当前读取的行
				String lyric="";
				while((str=mBufferedReader.readLine())!=null){
					lyric=lyric+str+"\r\n";
					System.out.println(str);
					
				}
				
				out.write(lyric);
				out.close();
				}
				output.flush(); 
				output.close(); 

				lyricPath=LrcFile.getAbsolutePath();
				
				// A name without "." throws here and returns null. A .krc file is converted beside
				// it, and the full path of that .lrc file is returned.
				String fileType=lrcpath.substring(lrcpath.lastIndexOf(".")).toString();
				if(fileType.equals(".krc")){
					KRC2LRC convertFile = new KRC2LRC();
					convertFile.convert(lyricPath);
					
					// replace changes every ".krc" in the path, so a folder name containing that
					// text is changed in the result too.
					lyricPath=lyricPath.replace(".krc", ".lrc");
					
				}
				
				
				return lyricPath;

		}
		} catch (Exception e) {
			// A failed download or conversion leaves no file behind, so a later call fetches again.
			if (LrcFile != null) {
				LrcFile.delete();
			}
			return null;
		}
		
		return null;
	}
}
