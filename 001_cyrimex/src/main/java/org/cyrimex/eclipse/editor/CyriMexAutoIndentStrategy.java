/*
 * Adjusts typing in the editor so new lines and deletions follow the language's indentation.
 * customizeDocumentCommand sends a pure line-break insertion to handleLineBreak and a
 * one-character deletion to indentBackspace. Both rewrite the DocumentCommand's text, offset,
 * length or caret fields and never edit the document directly. A line break copies the current
 * indentation, then either adds a level after an opener that getClosing recognises (possibly
 * appending the matching closer) or aligns the new line under a message argument. Deleting inside
 * blank indentation removes a whole level at once.
 */
package org.cyrimex.eclipse.editor;

import com.google.common.collect.ImmutableMap;

import java.nio.CharBuffer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class CyriMexAutoIndentStrategy extends
		DefaultIndentLineAutoEditStrategy {

	private static final String INDENTATION = "  ";

	private static final ImmutableMap<String, String> INDENTATION_BRACKETS = new ImmutableMap.Builder<String, String>()
	.put("{", "}").put("[", "]").build();
	
	/**
	 * Matches a whole line such as "foo: bar": a word, optional spaces, a colon, at least one
	 * non-colon character, then no "]"; "foo::bar" fails because the character after the colon is
	 * a colon.
	 */
	private static final String MESSAGE_REG_EXP="\\w+\\s*:[^:][^\\]]*";
	/**
	 * Same, preceded by "[" and at least one blank, so "[ foo: bar" matches but "[foo: bar" does
	 * not.
	 */
	private static final String FIRST_MESSAGE_REG_EXP="\\[\\s+"+MESSAGE_REG_EXP;
	
	private static final Pattern NON_WHITESPACE_PATTERN=Pattern.compile("[^\\s]");
	
	@Override
	public void customizeDocumentCommand(IDocument document,
			DocumentCommand command) {
		try {
			String[] delimiters = document.getLegalLineDelimiters();
			int indexOfDelimiter = TextUtilities.endsWith(delimiters,
					command.text);
			// Enter is a pure insertion ending in a legal delimiter; an unset (negative) caret
			// with one character removed and nothing inserted is treated as a backspace or delete.
			if (command.length == 0 && command.text != null
					&& indexOfDelimiter != -1) {
				String lineDelimiter = delimiters[indexOfDelimiter];
				handleLineBreak(document, command, lineDelimiter);
			} else if (command.caretOffset < 0 && command.length == 1
					&& command.text.isEmpty()) {
				indentBackspace(document, command);
			}
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	public void handleLineBreak(IDocument document, DocumentCommand command,
			String lineDelimiter) throws BadLocationException {
		IRegion info = document.getLineInformationOfOffset(command.offset);
		int lineStart = info.getOffset();
		int whitespaceEnd = findEndOfWhiteSpace(document, lineStart,
				command.offset);
		String indentation = document.get(lineStart, whitespaceEnd - lineStart);
		command.text = new StringBuilder(String.valueOf(command.text)).append(indentation)
				.toString();
		// Text between the indentation and the caret; getClosing and the message patterns must
		// match it as a whole.
		String lineContent = document.get(whitespaceEnd, command.offset
				- whitespaceEnd);
		
		if(command.offset>=1){
			FindReplaceDocumentAdapter finder = new FindReplaceDocumentAdapter(
					document);
			
			int nextClosingSquare = findNext(whitespaceEnd, "]", finder);
			int nextClosingCurly = findNext(whitespaceEnd, "}", finder);
			int nextSemi = findNext(whitespaceEnd, ";", finder);
			
			String closing=getClosing(lineContent);
			int nextOpening;
			if (";".equals(closing)) {
				nextOpening = findNext(command.offset, "Define(", finder);
			} else {
				nextOpening = findNext(command.offset, lineContent, finder);
			}	
			
			if (closing != null) {
				command.text=new StringBuilder(String.valueOf(command.text)).append(INDENTATION).toString();
				IRegion closingRegion;
				if (command.offset < finder.length()) {
					closingRegion = finder.find(command.offset, closing, true, true, false, false);
				} else {
					closingRegion = null;
				}
				int nextClosing = closingRegion != null ? closingRegion
						.getOffset() : Integer.MAX_VALUE;
				
				// The found closer counts as this opener's partner only if it is the nearest of
				// "]", "}" and ";" from the line start and no further opener comes before it. Then
				// no closer is added. Example: "  {" with "}" right at the caret gives text "\n
				// \n  ", moving the "}" to its own line at the old indentation.
				if (nextClosing<Integer.MAX_VALUE && nextClosing == Math.min(Math.min(nextClosingCurly, nextClosingSquare), nextSemi)
						&& nextOpening >= nextClosing) {
					command.shiftsCaret = false;
					command.caretOffset = command.offset + command.text.length();
					if (command.offset == nextClosing) {
						command.text=new StringBuilder(String.valueOf(command.text))
								.append(lineDelimiter)
								.append(indentation).toString();
					}
				} else if (getNextIndentation(document, command.offset) <= indentation.length()) {
					appendClosing(command, lineDelimiter, indentation, closing);
				}				
			} else if(lineContent.matches(MESSAGE_REG_EXP) || lineContent.matches(FIRST_MESSAGE_REG_EXP) ) {
				
				// Index just past the first colon. Example: for "foo: bar" it is 4, and the first
				// non-blank in " bar" is at 1, so 5 spaces are added and the next line starts
				// under "b".
				int messageEnd=lineContent.indexOf(":")+":".length();
				
				Matcher matcher = NON_WHITESPACE_PATTERN.matcher(lineContent.substring(messageEnd));
				int indentionPosition=whitespaceEnd;
				if(matcher.find()) {
					indentionPosition+=messageEnd+matcher.start();
				} else {
					indentionPosition+=lineContent.length();
				}
				// A newly allocated CharBuffer holds only '\0' characters, so replacing them gives
				// that many spaces.
				String indention=CharBuffer.allocate(indentionPosition-whitespaceEnd).toString().replace('\0', ' ');
				
				command.text=new StringBuilder(String.valueOf(command.text)).append(indention).toString();
				
				// For a "[ name: ..." line, "]" is appended on its own line only when a "}" comes
				// before any "]" from the line start; with neither found both are MAX_VALUE and
				// nothing is added.
				if(lineContent.matches(FIRST_MESSAGE_REG_EXP) && nextClosingCurly<nextClosingSquare) {
					appendClosing(command, lineDelimiter, indentation, "]");
				}
			}
		}
	}
	
	public String getClosing(String lineContent) {
		if (INDENTATION_BRACKETS.containsKey(lineContent)) {
			return INDENTATION_BRACKETS.get(lineContent);
		} else if (lineContent.matches("Define\\(\\w+\\)")) {
			return ";";
		}
		return null;
	}

	/**
	 * An offset at or past the document end and a failed search both give Integer.MAX_VALUE, which
	 * callers compare as "not found".
	 */
	public int findNext(int offset, String target,
			FindReplaceDocumentAdapter finder) throws BadLocationException {
		if (offset < finder.length()) {
			IRegion foundRegion = finder.find(offset, target, true, true,
					false, false);
			if (foundRegion != null) {
				return foundRegion.getOffset();
			}
		}

		return Integer.MAX_VALUE;
	}

	/**
	 * Returns the leading-whitespace width of the first line below offset's line that has
	 * non-blank content, or -1 if there is none; a line that throws is skipped.
	 */
	public int getNextIndentation(IDocument document, int offset)
			throws BadLocationException {
		for (int line = document.getLineOfOffset(offset) + 1; line < document
				.getNumberOfLines(); line++) {
			try {
				IRegion nextLineInformation = document
						.getLineInformation(line);
				if (nextLineInformation.getLength() == 0) {
					// skip empty lines
					continue;
				}
				int nextIndentation = getIndentationOfLine(document, line);
				if (nextIndentation == nextLineInformation.getLength()) {
					// skip lines containing only whitespace
					continue;
				}
				return nextIndentation;
			} catch (BadLocationException e) {
				/* ignore */
			}
		}
		return -1;
	}

	private void indentBackspace(IDocument document, DocumentCommand command)
			throws BadLocationException {
		int currentLine = document.getLineOfOffset(command.offset);
		int currentLineEnd = document.getLineOfOffset(command.offset
				+ command.length);
		if (currentLine == currentLineEnd) {
			IRegion currentLineInfo = document.getLineInformation(currentLine);
			String lineContent = document.get(currentLineInfo.getOffset(),
					currentLineInfo.getLength());
			if (lineContent.matches("\\s*")) {
				// Column just after the deleted character. Example: lineStart 0, offset 5, length
				// 1 gives 6; a line above indented 2 leaves 4 to delete, so length becomes 4 and
				// offset 2, removing columns 2 to 5.
				int currentIndentation = command.offset + command.length
						- currentLineInfo.getOffset();
				for (int lineToConsider = currentLine - 1; lineToConsider > 0; lineToConsider--) {
					IRegion lineInfo = document.getLineInformation(lineToConsider);
					if (lineInfo.getLength() == 0) {
						// skip empty lines
						continue;
					}
					int linesIndentation = getIndentationOfLine(document,
							lineToConsider);
					if (linesIndentation < currentIndentation) {
						int charactersToDelete = currentIndentation
								- linesIndentation;
						command.length = charactersToDelete;
						command.offset -= charactersToDelete - 1;
						return;
					}
				}
			}
		}
	}

	public int getIndentationOfLine(IDocument document, int lineNumber)
			throws BadLocationException {
		IRegion lineInfo = document.getLineInformation(lineNumber);
		int lineStart = lineInfo.getOffset();
		int whitespaceEnd = findEndOfWhiteSpace(document, lineStart, lineStart
				+ lineInfo.getLength());
		return whitespaceEnd - lineStart;
	}

	/**
	 * Append a line delimiter followed by a closing bracket with the
	 * specified indentation to the given <code>DocumentCommand</code>, then
	 * position the cursor just before the newly appended text.
	 * 
	 * @param c
	 *            the original <code>DocumentCommand</code> which has been
	 *            initialized with a line delimiter and indentation
	 * @param lineDelimiter
	 *            the line delimiter
	 * @param indentation
	 *            indentation
	 * @param closing
	 * 			  closing bracket
	 */
	private static void appendClosing(DocumentCommand c,
			String lineDelimiter, String indentation, String closing) {
		c.shiftsCaret = false;
		c.caretOffset = c.offset + c.text.length();
		c.text = new StringBuilder(String.valueOf(c.text)).append(lineDelimiter)
				.append(indentation).append(closing).toString();
	}
}
