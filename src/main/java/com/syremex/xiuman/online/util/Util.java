/*
 * Converts text between character encodings and decodes a fixed list of numeric character
 * references. Both methods are static and independent of each other. convertGBK reuses one encoder
 * and one decoder held in static fields, so every caller shares those two objects. myTransform
 * rewrites its input through a chain of string replacements and returns the result.
 */
package com.syremex.xiuman.online.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * 
  *    类名称     ：Util   
  *    类描述        ：封装了转码
 */
public class Util {
	/**
	 * Turns each char from U+0000 to U+00FF into the single byte of the same value; any char above
	 * that range makes encode throw.
	 */
	private static  CharsetEncoder  sEncoder= Charset.forName("ISO-8859-1").newEncoder();  
    /**
     * Reads the bytes from the encoder as GBK, so a byte pair can become one Chinese character.
     */
    private static CharsetDecoder sDecoder = Charset.forName("GBK").newDecoder();  
    /**
     * Re-reads text whose GBK bytes were taken as one Latin-1 char per byte: the chars are turned
     * back into those bytes, then decoded as GBK. On any failure the input comes back unchanged,
     * and a null input also comes back as null, because wrap throws and the catch returns it.
     */
    public static String convertGBK(String input) {  
        try {  
            CharBuffer cbuf = null;  
            ByteBuffer bbuf = sEncoder.encode(CharBuffer.wrap(input));  
            cbuf = sDecoder.decode(bbuf);  
            return cbuf.toString();  
        } catch (Exception e) {  
            // Reached when a char cannot be encoded in one byte or the bytes are not valid GBK.
            return input;  
        }  
    }
    
	//处理特殊字符	
    public static String myTransform(String str)
    {		
    	// Decodes a fixed set of decimal references for ASCII punctuation, plus &#160;. Any other
    	// reference, including digits and letters, is left as is. A null str throws here.
    	if (str.contains("&#32;"))
    	{
    		// replace swaps every occurrence, and each reference is handled once in this fixed
    		// order, so "a&#60;b&#62;" becomes "a<b>".
    		str=str.replace("&#32;"," ");
    	}	
    	if (str.contains("&#33;"))
    	{
    		str=str.replace("&#33;","!");
    	}
    	if (str.contains("&#34;"))
    	{
    		str=str.replace("&#34;","\"");
    	}
    	if (str.contains("&#35;"))
    	{
    		str=str.replace("&#35;","#");
    	}
    	if (str.contains("&#36;"))
    	{
    		str=str.replace("&#36;","$");
    	}
    	if (str.contains("&#37;"))
    	{
    		str=str.replace("&#37;","%");
    	}
    	// Order matters: &#38; becomes & before &#60; is checked, so "&#38;#60;" ends up as "<".
    	if (str.contains("&#38;"))
    	{
    		// References checked earlier stay encoded: "&#38;#33;" turns into "&#33;" here, and
    		// the "!" check has already run, so it is returned as "&#33;".
    		str=str.replace("&#38;","&");
    	}
    	if (str.contains("&#39;"))
    	{
    		str=str.replace("&#39;","'");
    	}
    	if (str.contains("&#40;"))
    	{
    		str=str.replace("&#40;","(");
    	}
    	if (str.contains("&#41;"))
    	{
    		str=str.replace("&#41;",")");
    	}
    	if (str.contains("&#42;"))
    	{
    		str=str.replace("&#42;","*");
    	}
    	if (str.contains("&#43;"))
    	{
    		str=str.replace("&#43;","+");
    	}
    	if (str.contains("&#44;"))
    	{
    		str=str.replace("&#44;",",");
    	}
    	if (str.contains("&#45;"))
    	{
    		str=str.replace("&#45;","-");
    	}
    	if (str.contains("&#46;"))
    	{
    		str=str.replace("&#46;",".");
    	}
    	if (str.contains("&#47;"))
    	{
    		str=str.replace("&#47;","/");
    	}
    	if (str.contains("&#58;"))
    	{
    		str=str.replace("&#58;",":");
    	}
    	if (str.contains("&#59;"))
    	{
    		str=str.replace("&#59;",";");
    	}
    	if (str.contains("&#60;"))
    	{
    		str=str.replace("&#60;","<");
    	}
    	if (str.contains("&#61;"))
    	{
    		str=str.replace("&#61;","=");
    	}
    	if (str.contains("&#62;"))
    	{
    		str=str.replace("&#62;",">");
    	}
    	if (str.contains("&#63;"))
    	{
    		str=str.replace("&#63;","?");
    	}
    	if (str.contains("&#64;"))
    	{
    		str=str.replace("&#64;","@");
    	}
    	if (str.contains("&#91;"))
    	{
    		str=str.replace("&#91;","[");
    	}
    	if (str.contains("&#92;"))
    	{
    		str=str.replace("&#92;","\\");
    	}
    	if (str.contains("&#93;"))
    	{
    		str=str.replace("&#93;","]");
    	}
    	if (str.contains("&#94;"))
    	{
    		str=str.replace("&#94;","^");
    	}
    	if (str.contains("&#95;"))
    	{
    		str=str.replace("&#95;","_");
    	}
    	if (str.contains("&#96;"))
    	{
    		str=str.replace("&#96;","`");
    	}
    	if (str.contains("&#123;"))
    	{
    		str=str.replace("&#123;","{");
    	}
    	if (str.contains("&#124;"))
    	{
    		str=str.replace("&#124;","|");
    	}
    	if (str.contains("&#125;"))
    	{
    		str=str.replace("&#125;","}");
    	}
    	if (str.contains("&#126;"))
    	{
    		str=str.replace("&#126;","~");
    	}
    	if (str.contains("&#160;"))
    	{
    		str=str.replace("&#160;", " ");
    	}
    	
    	// A string with none of the listed references is returned as it came in.
    	return str;
    }
}
