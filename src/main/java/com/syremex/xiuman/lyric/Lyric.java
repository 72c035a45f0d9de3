/*
 * Reads a lyric file line by line inside the constructor and fills the public list with one
 * LyricContent per line that has text after its time. Callers read list directly.
 */
package com.syremex.xiuman.lyric;

import com.syremex.xiuman.entity.LyricContent;
import com.syremex.xiuman.util.SearchLRC;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地 LRC 歌词文件（GB2312，与 LyricDownloader 保存的一致），解析规则同 SearchLRC。
 * 文件不存在或为空时 list 为空。
 */
public class Lyric {

	public List<LyricContent> list = new ArrayList<LyricContent>();

	public Lyric(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Built only to reach its TimeStr time parser.
		SearchLRC rule = new SearchLRC(null, null, null);
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), SearchLRC.DEFAULT_LOCAL));
			String line;
			while ((line = reader.readLine()) != null) {
				// "[mm:ss.xx]歌词" 变成 "mm:ss.xx@歌词"
				line = line.replace("[", "").replace("]", "@");
				// Example: "00:12.34@hello" splits into time and text. A tag line such as "[ti:x]"
				// or a bare "[00:01.00]" leaves one part, because split drops the trailing empty
				// string, so it is skipped.
				String[] data = line.split("@");
				if (data.length > 1) {
					list.add(new LyricContent(data[1], rule.TimeStr(data[0])));
				}
			}
		} catch (Exception e) {
			// Any read or parse failure stops reading, and sentences added before it stay in list.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
