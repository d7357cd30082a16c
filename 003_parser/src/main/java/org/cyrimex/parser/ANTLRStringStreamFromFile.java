/*
 * ANTLR string stream over in-memory text that starts at a given source name, line and column, and
 * counts each consumed double quote as two columns.
 */
package org.cyrimex.parser;

import org.antlr.runtime.ANTLRStringStream;

/**
 * Slightly enhanced string stream handling double quotes
 */
public class ANTLRStringStreamFromFile extends ANTLRStringStream {
	ANTLRStringStreamFromFile(String input, String sourceName, int line, int pos, boolean escapedQuotes) {
		super(input);
		this.name = sourceName;
		setLine(line);
		setCharPositionInLine(pos);
	}

	@Override
	public void consume() {
		super.consume();
		// LT(-1) after super.consume() is the character just consumed, so a quote at column 5
		// leaves the position at 7 instead of 6.
		if ('"' == (char) super.LT(-1)) {
			charPositionInLine++;
		}
	}
}
