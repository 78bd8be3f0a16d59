/*
 * Prints only the message to standard output when DEBUG is true; tag is ignored.
 */
package com.ralrimex.bigant.utilites;

public class BTLogger {

	public static final boolean DEBUG = false;

	public static void log(String tag, String infor) {
		if (DEBUG) {
			System.out.println(infor);
		}
	}
}
