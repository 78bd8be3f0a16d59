package com.ralrimex.bigant.utilites;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Turns the server's GMT date text into the device's local time, in the same form.
 */
public class BTGMT2Local {

	public static String gmt2local(String gmtDate) {
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return local.format(gmt.parse(gmtDate));
		} catch (ParseException e) {
			// Text that is not a date comes back unchanged.
			return gmtDate;
		}
	}
}
