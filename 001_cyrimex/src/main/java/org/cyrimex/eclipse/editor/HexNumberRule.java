/*
 * Recognises decimal numbers and 0x-prefixed hexadecimal numbers, with an optional leading sign,
 * returning the configured token when one is found. evaluate reads characters one by one and hands
 * digit runs to matchDigits or matchHexDigits. Each of those reads one character past the run and
 * unreads it. When no digit follows the optional sign, everything read is pushed back and
 * UNDEFINED is returned.
 */
package org.cyrimex.eclipse.editor;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.Token;

public class HexNumberRule extends NumberRule {
	public HexNumberRule(IToken token) {
		super(token);
	}

	public IToken evaluate(ICharacterScanner scanner) {
		int c= scanner.read();
		boolean started = false;
		if((char)c == '-' || (char)c == '+') { // optional sign
			c= scanner.read();
			started = true;
		}
		// fColumn is the inherited column limit. A value of -1 accepts a number anywhere;
		// otherwise the digit must sit in that column.
		if (Character.isDigit((char)c) && (fColumn == -1 || fColumn == scanner.getColumn() - 1)) {
			if((char)c == '0') {
				c = scanner.read();
				// Only a lowercase x starts a hex number, so 0X is taken as the number 0 followed
				// by other text.
				if((char)c == 'x') {
					c = scanner.read();
					if(isHexDigit((char)c)) {
						matchHexDigits(scanner);
						return fToken;
					}
					return Token.UNDEFINED;
				} else {
					// Pushes back the character after the 0 so matchDigits continues from there;
					// for example, 07 is taken whole.
					scanner.unread();
				}
			}
			matchDigits(scanner);
			return fToken;
		}
	
		// Undoes the non-digit read and, when a sign was consumed, the sign as well, leaving the
		// scanner where it began.
		scanner.unread();
		if(started) {
			scanner.unread();
		}
		return Token.UNDEFINED;
	}

	private void matchDigits(ICharacterScanner scanner) {
		int c;
		do {
			c= scanner.read();
		} while (Character.isDigit((char)c));
		scanner.unread();
	}
	
	private void matchHexDigits(ICharacterScanner scanner) {
		int c;
		do {
			c= scanner.read();
		} while (isHexDigit((char)c));
		scanner.unread();
	}
	
	private boolean isHexDigit(char c) {
		// Lowercasing lets both A-F and a-f count as hex digits.
		char compareChar = Character.toLowerCase(c);
		if(Character.isDigit(c) || compareChar >= 'a' && compareChar <= 'f') {
			return true;
		}
		return false;
	}
}
