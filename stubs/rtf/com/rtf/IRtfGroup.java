// Stand-in for the outside RTF library that BTRtfToText uses (no registry serves it); the parsing
// itself is done by com.github.joniles:rtfparserkit.
package com.rtf;

import java.util.List;

/**
 * One {...} group of a parsed RTF document: its text runs (String) and sub-groups, in order.
 */
public interface IRtfGroup {

	List getChildren();

	/**
	 * True for groups that hold no document text: font, colour and style tables, info and \* ones.
	 */
	boolean isIgnorable();
}
