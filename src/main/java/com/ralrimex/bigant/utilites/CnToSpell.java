/*
 * Derives Latin-letter keys from Chinese text through pinyin4j. getFullSpell gives one initial per
 * Chinese character and caches its results in a static map. getFirstSpell keeps leading ASCII
 * letters and digits plus the full pinyin of the first character that has one. Both use lowercase,
 * toneless output with ü written as v, and isLetterOrDigit decides which characters skip the
 * lookup.
 */
package com.ralrimex.bigant.utilites;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.HashMap;

/**
 * 汉字转为拼音
 */
public class CnToSpell {

	/**
	 * Keyed by the exact input string, including null. Entries are never removed and access is not
	 * synchronized.
	 */
	static final HashMap cache = new HashMap(100);

    static
    {

    	try
    	{
    		//拼音库
    		HanyuPinyinOutputFormat defaultConfig = new HanyuPinyinOutputFormat();
    		defaultConfig.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    		defaultConfig.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    		defaultConfig.setVCharType(HanyuPinyinVCharType.WITH_V);
            // The result is discarded; the call makes the library's first lookup happen at class
            // load, where any exception is only printed.
            PinyinHelper.toHanyuPinyinStringArray('z', defaultConfig);
    	}
    	catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * 返回开头的字母数字及第一个汉字的拼音
     */
    private static String getFirstSpell(String string)
    {

		StringBuilder sb = new StringBuilder(50);
		if (string != null && string.length() > 0)
		{

			HanyuPinyinOutputFormat defaultConfig = new HanyuPinyinOutputFormat();
			defaultConfig.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			defaultConfig.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			defaultConfig.setVCharType(HanyuPinyinVCharType.WITH_V);

			for (int i = 0; i < string.length(); i++)
			{
				char ch = string.charAt(i);

				if (isLetterOrDigit(ch))
				{
					sb.append(ch);
				}
				else
				{
					try
					{
						String[] spells = PinyinHelper.toHanyuPinyinStringArray(ch, defaultConfig);
						// Characters with no pinyin, such as punctuation, return null and are
						// skipped. The first real reading ends the loop, so "ab张三" gives
						// "abzhang".
						if (spells != null && spells.length > 0 && !spells[0].equalsIgnoreCase("none0"))
						{
							sb.append(spells[0]);
							break;
						}
					}

					catch (BadHanyuPinyinOutputFormatCombination e)
					{
						e.printStackTrace();
					}
				}
			}
		}

		return sb.toString();
	}

    /**
     * 返回每个汉字拼音的首字母，字母数字原样保留
     */
    public static String getFullSpell(String string)
    {
        // On a hit the stored string is returned without rebuilding it; null or empty input stores
        // and returns "".
        String ret = (String)cache.get(string);
        if (ret == null){
        	StringBuilder sb = new StringBuilder(50);
    		if (string != null && string.length() > 0)
    		{

    			HanyuPinyinOutputFormat defaultConfig = new HanyuPinyinOutputFormat();
    			defaultConfig.setCaseType(HanyuPinyinCaseType.LOWERCASE);
    			defaultConfig.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    			defaultConfig.setVCharType(HanyuPinyinVCharType.WITH_V);

    			for (int i = 0; i < string.length(); i++)
    			{
    				char ch = string.charAt(i);

    				if (isLetterOrDigit(ch))
    				{
    					sb.append(ch);
    				}
    				else
    				{
    					try
    					{
    						String[] spells = PinyinHelper.toHanyuPinyinStringArray(ch, defaultConfig);
    						// Only the first reading counts. A null result, for example for a
    						// space, adds nothing and "none0" adds "-", so "Ab 张3" gives "Abz3".
    						if (spells != null && spells.length > 0)
    						{
    							if(!spells[0].equalsIgnoreCase("none0")){
    								sb.append(spells[0].substring(0, 1));
    							}else{
    								sb.append("-");
    							}
    						}
        					
    					}
    					catch (BadHanyuPinyinOutputFormatCombination e)
    					{
    						e.printStackTrace();
    					}
    				}
    			}
    		}
            ret = sb.toString();
    		cache.put(string, ret);
        }
		return ret;

    }


    public static boolean isLetterOrDigit(char ch)
    {
        // Only ASCII letters and digits qualify, so full-width digits and other letters go to the
        // pinyin lookup.
        return ('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z') || ('0' <= ch && ch <= '9');
    }
}
