/*
 * Finds lowercase initial letters for Chinese characters from their GB2312/GBK byte codes, without
 * a pinyin library. Convert and getFirstCharOfString compare the two-byte code against fixed
 * ranges taken in alphabetical order. convert instead turns the bytes into a section-position
 * number and searches secPosValueList, whose entries pair by index with firstLetter.
 * getFirstLetter applies convert to each non-ASCII character of a lower-cased string and caches
 * the result.
 */
package com.ralrimex.bigant.utilites;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class SCnToSpell2{
	
	/**
	 * Keyed by getFirstLetter's lower-cased input; entries are never removed.
	 */
	static final HashMap cache = new HashMap(100);

	static final int GB_SP_DIFF = 160;
	
	// 存放国标一级汉字不同读音的起始区位码
	final static int[] secPosValueList = { 1601, 1637, 1833, 2078, 2274, 2302,
			2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
			4086, 4390, 4558, 4684, 4925, 5249, 5600 };
	// 存放国标一级汉字不同读音的起始区位码对应的首字母
	final static char[] firstLetter = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x',
			'y', 'z' };

	public static char Convert(char symbol){
		byte[] array = new byte[1];
		String s = new String(new char[] { symbol });
		try {
			array = s.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The first byte forms the high half and the second the low half, so bytes 0xB0,0xA1 give
		// 0xB0A1, the start of the 'a' range.
		int i = (array[0] & 0xff) << 8;
		// 单字节字符没有第二个字节，也不在下面的区间里
		if (array.length > 1) {
			i += (array[1] & 0xff);
		}
		// Ranges are tested in order and the first match returns. An ASCII character yields one
		// byte, so 'A' gives 0x4100, which matches nothing, and char 0 is returned.
		if (In(0xB0A1, 0xB0C4, i)) {
			return 'a';
		} else if (In(0xB0C5, 0xB2C0, i)) {
			return 'b';
		} else if (In(0xB2C1, 0xB4ED, i)) {
			return 'c';
		} else if (In(0xB4EE, 0xB6E9, i)) {
			return 'd';
		} else if (In(0xB6EA, 0xB7A1, i)) {
			return 'e';
		} else if (In(0xB7A2, 0xB8c0, i)) {
			return 'f';
		} else if (In(0xB8c1, 0xB9FD, i)) {
			return 'g';
		} else if (In(0xB9FE, 0xBBF6, i)) {
			return 'h';
		} else if (In(0xBBF7, 0xBFA5, i)) {
			return 'j';
		} else if (In(0xBFA6, 0xC0AB, i)) {
			return 'k';
		} else if (In(0xC0AC, 0xC2E7, i)) {
			return 'l';
		} else if (In(0xC2E8, 0xC4C2, i)) {
			return 'm';
		} else if (In(0xC4C3, 0xC5B5, i)) {
			return 'n';
		} else if (In(0xC5B6, 0xC5BD, i)) {
			return 'o';
		} else if (In(0xC5BE, 0xC6D9, i)) {
			return 'p';
		} else if (In(0xC6DA, 0xC8BA, i)) {
			return 'q';
		} else if (In(0xC8BB, 0xC8F5, i)) {
			return 'r';
		} else if (In(0xC8F6, 0xCBF9, i)) {
			return 's';
		} else if (In(0xCBFA, 0xCDD9, i)) {
			return 't';
		} else if (In(0xCDDA, 0xCEF3, i)) {
			return 'w';
		} else if (In(0xCEF4, 0xD1B8, i)) {
			return 'x';
		} else if (In(0xD1B9, 0xD4D0, i)) {
			return 'y';
		} else if (In(0xD4D1, 0xD7F9, i)) {
			return 'z';
		} 
		return 0;
	}
	
	private static boolean In(int begin, int end, int value ) { 
		// Both bounds are inclusive.
		return ((value <= end) && (value >= begin)); 
	} 
	
	  
	
	/***
	 * 根据区位码获取国标一级汉字的拼音首字母
	 * 
	 * @param GB
	 * @return 首字母，找不到时返回'-'
	 */
	public static char convert(byte[] GB) {
		// 去掉汉字读音的前导偏差值
		for (int i = 0; i < GB.length; i++) {
			// The subtraction wraps in byte arithmetic and changes the caller's array: 0xB0 is
			// -80, and minus 160 gives -240, stored as 16, while 0xA1 becomes 1.
			GB[i] -= GB_SP_DIFF;
		}

		// 区位码组成的字节数组转换化为区位码
		int secPosValue = GB[0] * 100 + GB[1];

		// With those bytes, secPosValue is 16 * 100 + 1 = 1601, which lies between entries 0 and
		// 1, so index 0 gives 'a'. Values below 1601 or from 5600 up keep '-'.
		int index = 0;
		char firstLetter = '-';
		// 获取一级汉字位码最大的数组索引
		for (int i = 0; i < 23; i++) {
			// The loop stops at 22 because it reads entry i + 1; the 24 start values bound the 23
			// letters.
			if (secPosValue >= secPosValueList[i]
					&& secPosValue < secPosValueList[i + 1]) {
				index = i;
				firstLetter = SCnToSpell2.firstLetter[index];
				break;
			}
		}

		return firstLetter;
	}

	  /***
	    　　* 获取一个汉字字符串的首字母，根据区位码
	    　　* @param pStr
	    　　* @return
	    */
	   public static String getFirstCharOfString(String pStr)
	                                               
	   {
	       // The default "*" is returned for null or empty input, and for a first character that
	       // matches no range and is not an ASCII letter, such as "1".
	       String tempStr = "*";
	       // 如果字符串为空,直接返回"*"
	       if (pStr==null || pStr.length()==0)
	       {
	           return  tempStr;
	       }
	       try
	       {
	           // 获取字符串中的首位字符
	           byte[] pByte = pStr.getBytes("gb2312");
	           // 将汉字的首字母转换为其在数组中所对应的整数（ASCII码），小写字母的处理
	           int i1 = 0xff & pByte[0];
	           int regionCode = i1;
	           // Two bytes are combined when there is more than one character or the first byte is
	           // 176 or more. For example, 0xB0,0xA1 gives 176 * 256 + 161 = 45217, inside the "a"
	           // range.
	           if ((pStr.length()>1) || (i1 >= 176))
	           {
	                i1 = 0xff & pByte[0];
	                int i2 = 0xff & pByte[1];
	                regionCode = i1 * 256 + i2;
	           }
	           if ((regionCode >= 45217) && (regionCode <= 45252))
	           {
	               tempStr = "a";
	           }
	           else if ((regionCode >= 45253) && (regionCode <= 45760))
	           {
	               tempStr = "b";
	           }
	           else if ((regionCode >= 45761) && (regionCode <= 46317))
	           {
	               tempStr = "c";
	           }
	           else if ((regionCode >= 46318) && (regionCode <= 46825))
	           {
	               tempStr = "d";
	           }
	           else if ((regionCode >= 46826) && (regionCode <= 47009))
	           {
	               tempStr = "e";
	           }
	           else if ((regionCode >= 47010) && (regionCode <= 47296))
	           {
	               tempStr = "f";
	           }
	           else if ((regionCode >= 47297) && (regionCode <= 47613))
	           {
	               tempStr = "g";
	           }
	           else if ((regionCode >= 47614) && (regionCode <= 48118))
	           {
	               tempStr = "h";
	           }
	           else if ((regionCode >= 48119) && (regionCode <= 49061))
	           {
	               tempStr = "j";
	           }
	           else if ((regionCode >= 49062) && (regionCode <= 49323))
	           {
	               tempStr = "k";
	           }
	           else if ((regionCode >= 49324) && (regionCode <= 49895))
	           {
	               tempStr = "l";
	           }
	           else if ((regionCode >= 49896) && (regionCode <= 50370))
	           {
	               tempStr = "m";
	           }
	           else if ((regionCode >= 50371) && (regionCode <= 50613))
	           {
	               tempStr = "n";
	           }
	           else if ((regionCode >= 50614) && (regionCode <= 50621))
	           {
	               tempStr = "o";
	           }
	           else if ((regionCode >= 50622) && (regionCode <= 50905))
	           {
	               tempStr = "p";
	           }
	           else if ((regionCode >= 50906) && (regionCode <= 51386))
	           {
	               tempStr = "q";
	           }
	           else if ((regionCode >= 51387) && (regionCode <= 51445))
	           {
	               tempStr = "r";
	           }
	           else if ((regionCode >= 51446) && (regionCode <= 52217))
	           {
	               tempStr = "s";
	           }
	           else if ((regionCode >= 52218) && (regionCode <= 52697))
	           {
	               tempStr = "t";
	           }
	           else if ((regionCode >= 52698) && (regionCode <= 52979))
	           {
	               tempStr = "w";
	           }
	           else if ((regionCode >= 52980) && (regionCode <= 53688))
	           {
	               tempStr = "x";
	           }
	           else if ((regionCode >= 53689) && (regionCode <= 54480))
	           {
	               tempStr = "y";
	           }
	           else if ((regionCode >= 54481) && (regionCode <= 55289))
	           {
	               tempStr = "z";
	           }
	           else
	           {
	               // No range matched, so the signed first byte alone is checked below as an ASCII
	               // letter: "Abc" gives 65 * 256 + 98 = 16738, which fits no range, and then 65.
	               regionCode = pByte[0];
	           }

	           // 大写字母转为小写
	           if ((regionCode >= 65) && (regionCode <= 90))
	           {
	               // Adding 32 turns an ASCII capital into its lowercase code, for example 65 into
	               // 97.
	               regionCode += 32;
	           }

	           // Only here can an ASCII letter replace tempStr. A matched Chinese range leaves
	           // regionCode far above 122, so that letter stays.
	           if ((regionCode >= 97) && (regionCode <= 122))
	           {
	               tempStr = String.valueOf((char) regionCode);
	           }
	       }
	       catch (Exception ex)
	       {
	           System.out.println("getFirstCharOfString Exception: " + ex.getMessage());
	       }
	       
	       return tempStr;
	   }
	   
	   
	   private static String getFirstLetter(String string)
	    {


	        // Lower-casing before the lookup makes "AB" and "ab" share one cache entry.
	        String key = string.toLowerCase();
	        String ret = (String)cache.get(key);
	        
	        if(ret== null){
	        	
	        	StringBuffer buff = new StringBuffer();
		    	for(int i=0;i<key.length();i++){
		    		char[] c = new char[]{ key.charAt(i)};
		    		byte[] b =new byte[1];
		    		try {
		    			b = new String(c).getBytes("GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		    		// A signed byte is always below 128, so this tests for a positive first byte.
		    		// ASCII characters are kept as they are, and everything else goes to convert,
		    		// which changes b.
		    		if(!(b[0]<128 && b[0]>0)){
		    			buff.append(convert(b));
		    		}else{
		    			buff.append(c);
		    		}
		    	}
		    	ret = buff.toString();
	        	cache.put(key, ret);
		        return ret;
	        }else{
	        	return ret;
	        }

	    }
	   
}
