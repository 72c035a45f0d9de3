/*
 * Fetches a URL on a background thread, hands the open stream to SDCardManager.makeNewApk and
 * reports through an HttpListener. The static helpers copy a stream into bytes or into a file,
 * sending percentage progress to a handler. Each constructor starts the thread at once. isRunning,
 * handler, length and progress are static, so every instance shares them, and stop() ends every
 * loop.
 */
package com.syremex.xiuman.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syremex.xiuman.service.HttpListener;
import com.syremex.xiuman.view.TaoActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

public class HttpLoad implements Runnable {
	private HttpListener httpListener;
	private String url;
	private int whatDoIt;
	private String sdPath;
	private String sdFile;
	private Context context;
	Timer timer;
	public static final int HTTPLOAD = 1;
	public static final int SDCARDMANAGER = 2;

	/**
	 * The last computed download percentage, shared by all copies in progress.
	 */
	static int progress;
	public static boolean isRunning = false;

	private static Handler handler;
	private static float length;

	/**
	 * Although called on an instance, this sets the static handler that every instance and
	 * doInputStreamToByte use.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public HttpLoad(HttpListener httpListener, String url, int whatDoIt,
			String sdPath, String sdFile) {
		this.httpListener = httpListener;
		this.url = url;
		this.whatDoIt = whatDoIt;
		this.sdPath = sdPath;
		this.sdFile = sdFile;
		start();
	}

	/**
	 * Same as the first constructor, except the handler is set before the thread starts, so the
	 * first LOAD_PROGRESS message goes to it.
	 */
	public HttpLoad(HttpListener httpListener, String url, int whatDoIt,
			String sdPath, String sdFile, Handler handler) {
		this.httpListener = httpListener;
		this.url = url;
		this.whatDoIt = whatDoIt;
		this.sdPath = sdPath;
		this.sdFile = sdFile;
		this.handler = handler;
		start();
	}

	public void start() {
		HttpLoad.isRunning = true;
		new Thread(this).start();
	}

	public static void stop() {
		HttpLoad.isRunning = false;
	}

	public void run() {
		InputStream is = null;
		// Loops until stop(). If opening fails, the listener's doHttpFailed gets the error and the
		// thread ends. Once open, every pass runs SDCARDMANAGER.
		while (isRunning) {
			switch (whatDoIt) {
			case HTTPLOAD:
				try {
					if (handler != null)
						handler.sendEmptyMessage(TaoActivity.LOAD_PROGRESS);
					URL u = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) u
							.openConnection();// 链接到服务器

					Log.i("HttpLoad--->", "打开网络连接:" + conn.toString());

					is = conn.getInputStream();// 获得文件的流
					// Stored in the static length, which the file copy divides by; it is -1 when
					// the server sends no length.
					length = conn.getContentLength();// 接收文件的总大小
					System.out.println("The InputStream's length--> " + length);

					// Switching the case makes the next loop pass write to the SD card with the
					// stream just opened.
					whatDoIt = SDCARDMANAGER;

				} catch (MalformedURLException e) {
					e.printStackTrace();
					httpListener.doHttpFailed(e.toString());
					return;
				} catch (IOException e) {
					e.printStackTrace();
					httpListener.doHttpFailed(e.toString());
					return;
				}
				break;
			case SDCARDMANAGER:
				System.out.println("写入SD卡");
				httpListener.doHttpSuccess(SDCardManager.makeNewApk(sdPath,
						sdFile, is));
				break;
			}
		}
	}

	/**
	 * Reads the stream to its end into memory and closes it.
	 */
	public static byte[] doInputStreamToByte(InputStream in) throws IOException {
		System.out.println("doInputStream");
		byte[] buffer = new byte[1024 * 100];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	public static void doInputStreamToByte(InputStream in, File file)
			throws IOException {
		System.out.println("doInputStream");
		byte[] buffer = new byte[1024 * 100];
		FileOutputStream out = new FileOutputStream(file);
		int len = 0;
		int sum = 0;
		while ((len = in.read(buffer)) != -1) {
			sum += len;
			out.write(buffer, 0, len);
			// Division is in float before truncation: with a length of 1000, 190 bytes give 19 and
			// 995 bytes give 99.
			progress = (int) (sum / length * 100);
			System.out.println("下载进度" + progress);
			// From 1 to 99 a message is sent only when the percentage ends in 9. Any other value
			// is always sent, including a length of 0 or -1, which pushes every chunk outside
			// 1..99. Without a handler no message is sent.
			if (progress < 100 && progress > 0) {
				if ((progress % 10) == 9 && handler != null) {
					Message msg = handler.obtainMessage();
					msg.what = TaoActivity.LOAD_PROGRESS;
					msg.obj = progress;
					handler.sendMessage(msg);
				}
			} else if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = TaoActivity.LOAD_PROGRESS;
				msg.obj = progress;
				handler.sendMessage(msg);
			}

			// Each chunk waits 100 ms. A 1,000,000-byte stream needs at least ten reads of up to
			// 102400 bytes, so it spends at least one second sleeping.
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
		out.flush();
		in.close();
	}
}
