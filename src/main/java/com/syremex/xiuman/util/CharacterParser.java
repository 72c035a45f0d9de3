/*
 * Converts the text set by setResource one character at a time, so setResource must be called
 * first. A null resource makes getSpelling throw NullPointerException.
 */
package com.syremex.xiuman.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音：汉字换成拼音（小写、不带声调），其他字符原样保留。
 */
public class CharacterParser {

	private String resource;

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getSpelling() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < resource.length(); i++) {
			char c = resource.charAt(i);
			String[] pinyins = null;
			try {
				// pinyin4j returns null for a character that is not Chinese, which sends it to the
				// else branch unchanged.
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				// A character with several readings gets only the first reading listed. For
				// example, "音A" becomes "yinA".
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
