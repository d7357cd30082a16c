package org.cyrimex.eclipse.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextUtilities;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Auto-edit strategy for doc comments: Enter continues the comment with the line's indentation
 * and "* "; after an opening "/**" that no "*&#47;" closes yet, the closing line is added below
 * the caret. Other edits keep the indentation of the line.
 */
public class CyriMexDocCommentIndentStrategy extends DefaultIndentLineAutoEditStrategy {

	/**
	 * Only a pure insertion that ends in a line delimiter counts as Enter. Replacements and other
	 * typing go straight to the default indentation.
	 */
	public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
		if (command.length == 0 && command.text != null
				&& TextUtilities.endsWith(document.getLegalLineDelimiters(), command.text) != -1) {
			try {
				if (continueComment(document, command)) {
					return;
				}
			} catch (BadLocationException e) {
				// A failed offset lookup is logged, and the command then gets the default
				// indentation.
				InstantEditorPlugin.getDefault().log(e);
			}
		}
		super.customizeDocumentCommand(document, command);
	}

	/**
	 * Returns false when the line is no doc comment line, leaving the command to the default.
	 */
	private boolean continueComment(IDocument document, DocumentCommand command) throws BadLocationException {
		IRegion line = document.getLineInformationOfOffset(command.offset);
		String beforeCaret = document.get(line.getOffset(), command.offset - line.getOffset());
		int blanks = 0;
		while (blanks < beforeCaret.length() && Character.isWhitespace(beforeCaret.charAt(blanks))) {
			blanks++;
		}
		String indent = beforeCaret.substring(0, blanks);
		String start = beforeCaret.substring(blanks);
		String delimiter = command.text;

		if (start.startsWith("/**") && !start.contains("*/")) {
			command.text = delimiter + indent + " * ";
			if (!isClosed(document, command.offset)) {
				// The caret goes to the end of the new " * " line, before the closing line
				// appended below. With shiftsCaret off, this explicit offset is used.
				command.caretOffset = command.offset + command.text.length();
				command.shiftsCaret = false;
				command.text += delimiter + indent + " */";
			}
			return true;
		}
		if (start.startsWith("*") && !start.startsWith("*/")) {
			// Continuation lines already start at the star, so no space goes before it here.
			command.text = delimiter + indent + "* ";
			return true;
		}
		return false;
	}

	/**
	 * True if a "*&#47;" follows the offset before any other comment opens.
	 */
	private static boolean isClosed(IDocument document, int offset) throws BadLocationException {
		String rest = document.get(offset, document.getLength() - offset);
		int close = rest.indexOf("*/");
		int open = rest.indexOf("/*");
		return close >= 0 && (open < 0 || close < open);
	}
}
