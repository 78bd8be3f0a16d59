// Stand-in for the outside RTF library that BTRtfToText uses (no registry serves it).
package com.rtf.converter;

import com.rtf.IRtfGroup;

import java.util.Iterator;

/**
 * Collects the plain text of a group tree, leaving out the groups that hold no document text.
 */
public class RtfVisitor {

	private StringBuilder mText = new StringBuilder();

	public void reset() {
		mText.setLength(0);
	}

	public void VisitChildrenOf(IRtfGroup group) {
		for (Iterator it = group.getChildren().iterator(); it.hasNext();) {
			Object child = it.next();
			if (child instanceof IRtfGroup) {
				if (!((IRtfGroup) child).isIgnorable()) {
					VisitChildrenOf((IRtfGroup) child);
				}
			} else {
				mText.append(child);
			}
		}
	}

	public String getPlainText() {
		return mText.toString();
	}
}
