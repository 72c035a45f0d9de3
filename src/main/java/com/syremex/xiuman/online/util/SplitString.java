/*
 * Splits strings on a single-character delimiter without regular expressions. split returns every
 * piece between delimiters plus the tail, while split2 keeps only the seven characters before each
 * delimiter. main prints two sample splits, showing how a trailing delimiter adds an empty last
 * piece.
 */
package com.syremex.xiuman.online.util;

public class SplitString 
{
    
    public static String[] split(String str, String delimiter)
    {
    	// length+1 slots cover the worst case, where every character is the delimiter, and the
    	// result is trimmed by copying.
    	String[] newStr = new String[str.length() + 1];
    	int index = 0, start = 0, end = 0;
    	
    	// Compares one character at a time, so a delimiter longer than one character never matches
    	// and the whole string comes back as one piece.
    	for (int i = 0; i < str.length(); i++) {
    		//判断是否存在分隔符
    		if(str.substring(i,	 i+1).equals(delimiter)) {
    			end = i;
    			newStr[index] = str.substring(start, end);
    			index++;
    			
    			//修改start的值
    			start = end + 1;
    		}
		}
    	// lastIndexOf is at most length-1, so this is always true and the tail is always added.
    	// For example, a|b| gives a, b and an empty string, and an empty input gives one empty
    	// string.
    	if (str.lastIndexOf(delimiter) != str.length()) {
    		newStr[index] = str.substring(start, str.length());
			index++;
		}
    	String[] result = new String[index];
    	System.arraycopy(newStr, 0, result, 0, index);
    	return result;
    } 
    
    /**
     * Like split, but each piece is the 7 characters before the delimiter. "&#12345;" yields
     * "&#12345" and a trailing "". A delimiter before index 7 throws
     * StringIndexOutOfBoundsException.
     */
    public static String[] split2(String str, String delimiter)
    {
    	// An empty input leaves no slot for the tail and throws ArrayIndexOutOfBoundsException.
    	String[] newStr = new String[str.length()];
    	int index = 0, start = 0, end = 0;
    	for (int i = 0; i < str.length(); i++) {
    		String temp = str.substring(i,	 i+1);
    		System.out.println("temp:"+temp);
    		//判断是否存在分隔符
    		if(temp.equals(delimiter)) {
    			start = i - 7;
    			end = i;
    			newStr[index] = str.substring(start, end);
    			index++;
    			
    			//修改start的值
    			start = end + 1;
    		}
		}
    	if (str.lastIndexOf(delimiter) != str.length()) {
    		newStr[index] = str.substring(start, str.length());
			index++;
		}
    	String[] result = new String[index];
    	System.arraycopy(newStr, 0, result, 0, index);
    	return result;
    } 
    public static void main(String args[])
    {
    	String [] newStr_1 = split("USTITEM|97|guanquelou|\u9e73\u96c0\u697c|1|runesuipian|魔符精魂碎片|", "|");
    	
    	for (int i = 0; i < newStr_1.length; i++) {
			System.out.print(newStr_1[i]+" ");
		}
        // Prints 8 for the first sample, whose trailing | adds an empty piece, and 7 for the
        // second.
        System.out.println("\nnewStr_1.length : " + newStr_1.length);
        String [] newStr_2 = split("USTITEM|97|guanquelou|\u9e73\u96c0\u697c|1|runesuipian|魔符精魂碎片", "|");
    	
    	for (int i = 0; i < newStr_2.length; i++) {
			System.out.print(newStr_2[i]+" ");
		}
        System.out.println("\nnewStr_2.length : " + newStr_2.length);
    }
}
