/*
 * Downloads a URL into a local file on its own thread and reports to a Handler by Message.what. It
 * sends 3 with the total length, 2 with each chunk's size, 1 once after the first chunk, and then
 * LOAD_OVER or LOAD_ERROR. The local file is replaced on each run.
 */
package com.syremex.xiuman.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoad extends Thread {
	public String url;
	public String localUrl = "/sdcard/music.mp3";
	public int count;
	public int fileLength;
	public Handler h;
	/**
	 * Cleared after the first chunk, so what 1 is sent only once per instance.
	 */
	boolean isPlay = true;
	public static final int LOAD_START = 16;
	public static final int LOAD_OVER = 17;
	public static final int LOAD_ERROR = 18;

	public DownLoad(String url, int count, Handler h) {
		this.url = url;
		this.count = count;
		this.h = h;
	}

	public DownLoad(String url, String localUrl, Handler h) {
		this.url = url;
		this.localUrl = localUrl;
		this.h = h;
	}

	public void run() {
		try {
			File file = new File(localUrl);
			// An old file is deleted rather than overwritten; when none exists, its parent
			// directories are made first.
			if (file.exists()) {
				file.delete();
			} else {
				// 确保所在目录存在
				File parent = file.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
			// Mode "rwd" writes each update to the file's content synchronously to the storage
			// device.
			RandomAccessFile out = new RandomAccessFile(file, "rwd");
			URL u = new URL(url);
			Log.i("thread", "url:" + url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();
			// Pre-sizes the file to the content length and sends that length under "length" with
			// what 3.
			// A response without a length (-1) is not pre-sized.
			out.setLength(Math.max(0, conn.getContentLength()));
			Message message = getMessage("length", conn.getContentLength(), 3);
			h.sendMessage(message);
			Log.i("thread", "打开网络连接:" + conn.toString());
			InputStream is = conn.getInputStream();

			Log.i("thread", "歌曲长度:" + is.available());
			// Chunks are at most 102400 bytes, so no "len" value sent exceeds that.
			byte[] buffer = new byte[1024 * 100];

			int len;

			// 读取数据
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				Message msg = getMessage("len", len, 2);
				h.sendMessage(msg);
				if (isPlay) {
					isPlay = false;
					h.sendEmptyMessage(1);
					Log.i("thread", "开始播放时长度:" + len);
				}
			}
			h.sendEmptyMessage(LOAD_OVER);
			is.close();
			out.close();
		} catch (Exception e) {

			// Failures are printed and reported to the handler as LOAD_ERROR.
			e.printStackTrace();
			h.sendEmptyMessage(LOAD_ERROR);
		}
	}

	/**
	 * Carries the value in the message's data bundle under the given key.
	 */
	private Message getMessage(String key, int value, int what) {
		Message msg = new Message();
		msg.getData().putInt(key, value);
		msg.what = what;
		return msg;
	}

}
