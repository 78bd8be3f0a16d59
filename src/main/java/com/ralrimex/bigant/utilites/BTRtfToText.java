/*
 * Converts RTF text to plain text by parsing it into a group tree and walking the root's children
 * with one shared visitor.
 */
package com.ralrimex.bigant.utilites;

import com.rtf.IRtfGroup;
import com.rtf.Parser.RtfParser;
import com.rtf.Support.RtfParserTool;
import com.rtf.TextReader;
import com.rtf.converter.RtfVisitor;

public class BTRtfToText {

	 private static final RtfVisitor visitor = new RtfVisitor();
	 private static final RtfParser parster = new RtfParser();

	 public static String extrat(String content){
		 // reset clears text left in the shared visitor by the previous call.
		 visitor.reset();

		 try {
			IRtfGroup root = RtfParserTool.Parse(new TextReader(content), null);
			visitor.VisitChildrenOf(root);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return visitor.getPlainText();
	 }


}
