/*
 * Replaces every "%20" in a URL with a space and leaves other escapes alone, so "a%20b%41" gives
 * "a b%41".
 */
package com.ralrimex.bigant.utilites;

public class BTStringClear {

	public static String replaceURLCode(String url){
		String ret = "";
		int pos = 0, start = 0;

		pos = url.indexOf("%20");
		while(pos!=-1){
			ret += url.substring(0,pos)+" ";
			start = pos+3;
			url = url.substring(start,url.length());
			pos = url.indexOf("%20");
		}
		ret += url;

		return ret;
	}
}
