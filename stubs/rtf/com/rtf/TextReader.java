// Stand-in for the outside RTF library that BTRtfToText uses (no registry serves it).
package com.rtf;

/**
 * The RTF text to parse.
 */
public class TextReader {

	public final String mText;

	public TextReader(String text) {
		mText = text;
	}
}
