/*
 * Creates files and folders under the external storage root and writes input streams into them.
 * The first makeNewApk builds the folder, recreates the file empty, hands the stream and file to
 * HttpLoad.doInputStreamToByte, and returns 0, or -1 on any exception. The second makeNewApk
 * copies a stream into a given file in fixed-size chunks. Copy errors are printed, not rethrown.
 * Both overloads close the caller's stream before returning.
 */
package com.syremex.xiuman.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SDCardManager {
	/**
	 * Ends with a separator, so callers pass paths relative to the storage root.
	 */
	public static String SDROOT = Environment.getExternalStorageDirectory() + File.separator;
	public static File createFile(String path) throws Exception {
		System.out.println(SDROOT+path + "....filessss");
		File file = new File(SDROOT + path);
		// An old file is removed first, so a repeated download starts from an empty file instead
		// of keeping old bytes.
		if (file.exists()) {
			file.delete();
		}

		file.createNewFile();
		System.out.println(file.getPath() + "...file");
		return file;
	}

	public static void createDir(String path) throws Exception {
		File file = new File(SDROOT + path + File.separator);
		System.out.println(file.getPath() + "...dir");
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
	}

	public static int makeNewApk(String path, String fileNmae, InputStream is) {
		try {

			createDir(path);
			File file = createFile(path + File.separator + fileNmae);
			System.out.println(file.getPath() + "....apk");
			FileOutputStream faos = new FileOutputStream(file);
			HttpLoad.doInputStreamToByte(is, file);
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void makeNewApk(File file, InputStream is) throws Exception {

		try {
			FileOutputStream faos = new FileOutputStream(file);
			byte[] buffer = new byte[10240];
			int len;
			// read returns -1 at end of stream. Only len bytes are written because the last chunk
			// is usually shorter than 10240.
			while ((len = is.read(buffer)) != -1) {

				faos.write(buffer, 0, len);
			}
			faos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
