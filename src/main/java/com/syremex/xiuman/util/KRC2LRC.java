/*
 * convert reads the whole .krc file, checks the four-byte header, removes the key from the
 * remaining bytes, inflates them and decodes them as UTF-8. It then rewrites each timed line as
 * one LRC time tag plus its words and writes the result beside the source. read and inflate throw
 * IOException on failure, so no output file is written when reading or decoding fails.
 */
package com.syremex.xiuman.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * 把 .krc 歌词转换为同名 .lrc 文件（GB2312，与 LyricDownloader 保存的 LRC 一致）。
 * KRC：前 4 字节为 "krc1"，其后每个字节与密钥异或，再经 zlib 解压得到 UTF-8 文本；
 * 每行 "[开始毫秒,持续毫秒]<偏移,时长,0>字<偏移,时长,0>字…"，标签行如 "[ti:...]" 原样保留。
 */
public class KRC2LRC {

	/**
	 * Applied cyclically, starting from the first byte after the header.
	 */
	private static final byte[] KEY = { 0x40, 0x47, 0x61, 0x77, 0x5E, 0x32,
			0x74, 0x47, 0x51, 0x36, 0x31, 0x2D, (byte) 0xCE, (byte) 0xD2, 0x6E,
			0x69 };
	private static final Pattern LINE = Pattern.compile("^\\[(\\d+),(\\d+)\\](.*)$");

	public void convert(String krcPath) throws IOException {
		byte[] data = read(new File(krcPath));
		// ISO-8859-1 maps each byte to one char, so the comparison is made on the raw four bytes.
		if (data.length < 4 || !"krc1".equals(new String(data, 0, 4, "ISO-8859-1"))) {
			throw new IOException("not a krc file: " + krcPath);
		}
		byte[] zipped = new byte[data.length - 4];
		for (int i = 0; i < zipped.length; i++) {
			zipped[i] = (byte) (data[i + 4] ^ KEY[i % KEY.length]);
		}
		String text = new String(inflate(zipped), "UTF-8");

		StringBuilder lrc = new StringBuilder();
		for (String line : text.split("\r?\n")) {
			Matcher m = LINE.matcher(line.trim());
			if (m.matches()) {
				long start = Long.parseLong(m.group(1));
				// Drops the per-word timing tags, leaving only the sentence text. The duration in
				// group 2 is not used.
				String words = m.group(3).replaceAll("<\\d+,\\d+,\\d+>", "");
				// Example: a start of 83456 ms gives 83456/60000=1, 83%60=23 and 456/10=45, so the
				// tag is "[01:23.45]".
				lrc.append(String.format("[%02d:%02d.%02d]", start / 60000,
						(start / 1000) % 60, (start % 1000) / 10));
				lrc.append(words);
			} else {
				// Lines that do not match, including tag lines and blank lines, are copied after
				// trimming.
				lrc.append(line.trim());
			}
			lrc.append("\r\n");
		}

		int dot = krcPath.lastIndexOf('.');
		// For example, "lyric/2.krc" becomes "lyric/2.lrc", and an existing file at that path is
		// overwritten.
		String lrcPath = (dot > 0 ? krcPath.substring(0, dot) : krcPath) + ".lrc";
		Writer out = new OutputStreamWriter(new FileOutputStream(lrcPath), "GB2312");
		try {
			out.write(lrc.toString());
		} finally {
			out.close();
		}
	}

	private byte[] read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	private byte[] inflate(byte[] zipped) throws IOException {
		Inflater inflater = new Inflater();
		inflater.setInput(zipped);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try {
			while (!inflater.finished()) {
				int len = inflater.inflate(buf);
				// Without this check, data that ends early would loop forever, since inflate keeps
				// returning 0.
				if (len == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					throw new IOException("truncated krc data");
				}
				bos.write(buf, 0, len);
			}
		} catch (DataFormatException e) {
			throw new IOException(e.toString());
		} finally {
			// Frees the inflater's native memory on every path, including errors.
			inflater.end();
		}
		return bos.toByteArray();
	}
}
