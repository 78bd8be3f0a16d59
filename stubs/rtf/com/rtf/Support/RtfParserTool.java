// Stand-in for the outside RTF library that BTRtfToText uses (no registry serves it).
package com.rtf.Support;

import com.rtf.IRtfGroup;
import com.rtf.Parser.RtfParser;
import com.rtf.TextReader;

import java.io.IOException;

public class RtfParserTool {

	/**
	 * Parses the document and returns its root group; listener is not used.
	 */
	public static IRtfGroup Parse(TextReader reader, Object listener) throws IOException {
		return new RtfParser().parse(reader);
	}
}
