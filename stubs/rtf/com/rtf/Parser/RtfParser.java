// Stand-in for the outside RTF library that BTRtfToText uses (no registry serves it); it hands
// the parsing on to com.github.joniles:rtfparserkit, which decodes \'hh by \ansicpg and unicode escapes.
package com.rtf.Parser;

import com.rtf.IRtfGroup;
import com.rtf.TextReader;
import com.rtfparserkit.parser.RtfListenerAdaptor;
import com.rtfparserkit.parser.RtfStringSource;
import com.rtfparserkit.parser.standard.StandardRtfParser;
import com.rtfparserkit.rtf.Command;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the group tree of an RTF document; \par and \line become line breaks, \tab a tab.
 */
public class RtfParser extends RtfListenerAdaptor {

	private static final EnumSet<Command> IGNORABLE = EnumSet.of(Command.fonttbl, Command.colortbl,
			Command.stylesheet, Command.info, Command.optionalcommand);

	private LinkedList<Group> mOpen = new LinkedList<Group>();
	private Group mRoot;

	public IRtfGroup parse(TextReader reader) throws IOException {
		mRoot = new Group();
		mOpen.clear();
		mOpen.add(mRoot);
		new StandardRtfParser().parse(new RtfStringSource(reader.mText), this);
		return mRoot;
	}

	@Override
	public void processGroupStart() {
		Group group = new Group();
		mOpen.getLast().mChildren.add(group);
		mOpen.add(group);
	}

	@Override
	public void processGroupEnd() {
		if (mOpen.size() > 1) {
			mOpen.removeLast();
		}
	}

	@Override
	public void processString(String string) {
		mOpen.getLast().mChildren.add(string);
	}

	@Override
	public void processCommand(Command command, int parameter, boolean hasParameter, boolean optional) {
		Group group = mOpen.getLast();
		if (optional || IGNORABLE.contains(command)) {
			group.mIgnorable = true;
		} else if (command == Command.par || command == Command.line) {
			group.mChildren.add("\n");
		} else if (command == Command.tab) {
			group.mChildren.add("\t");
		}
	}

	static class Group implements IRtfGroup {
		List mChildren = new ArrayList();
		boolean mIgnorable;

		public List getChildren() {
			return mChildren;
		}

		public boolean isIgnorable() {
			return mIgnorable;
		}
	}
}
