package org.cyrimex.eclipse.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.TextUtilities;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.CyrimexEditor;

/**
 * Moves the caret to the brace matching the one at or just before the caret, for (), {} and [].
 * Braces in another partition than the starting one (strings, comments) are not counted.
 */
public class InstantMatchBraceAction extends Action {

	private static final String BRACES = "(){}[]";

	private final CyrimexEditor editor;
	private final TextSelection selection;

	public InstantMatchBraceAction(CyrimexEditor editor, TextSelection selection) {
		super("Jump to Matching Brace");
		this.editor = editor;
		this.selection = selection;
	}

	public void run() {
		IDocument document = editor.getDocumentProvider().getDocument(editor.getEditorInput());
		// There is nothing to do without a document for the input or without a selection.
		if (document == null || selection == null) {
			return;
		}
		int offset = selection.getOffset();
		try {
			int braceOffset = -1;
			// The character after the caret wins. With the caret between ")(", the search starts
			// from "(".
			if (offset < document.getLength() && BRACES.indexOf(document.getChar(offset)) >= 0) {
				braceOffset = offset;
			} else if (offset > 0 && BRACES.indexOf(document.getChar(offset - 1)) >= 0) {
				braceOffset = offset - 1;
			}
			if (braceOffset < 0) {
				return;
			}
			int match = findMatchingBrace(document, braceOffset);
			if (match >= 0) {
				// The caret lands just before the matching brace, with nothing selected.
				editor.setSelection(new TextSelection(match, 0));
			}
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}

	/**
	 * The range from the brace at braceOffset to its matching brace, both included; only the
	 * brace itself if it has no match, and an empty selection at braceOffset if it is no brace.
	 */
	public static TextSelection getSelectionOverBraceArea(IDocument document, int braceOffset) {
		try {
			// An offset outside the document throws here and ends in the empty selection below.
			if (BRACES.indexOf(document.getChar(braceOffset)) < 0) {
				return new TextSelection(document, braceOffset, 0);
			}
			int match = findMatchingBrace(document, braceOffset);
			if (match < 0) {
				return new TextSelection(document, braceOffset, 1);
			}
			int start = Math.min(match, braceOffset);
			// Works in both directions: a brace at 10 with its match at 4 gives start 4 and length
			// 7.
			return new TextSelection(document, start, Math.abs(match - braceOffset) + 1);
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
			return new TextSelection(document, braceOffset, 0);
		}
	}

	/**
	 * Searches forward from an opening and backward from a closing brace, counting nested braces
	 * of the same kind; -1 if there is no match.
	 */
	private static int findMatchingBrace(IDocument document, int braceOffset) throws BadLocationException {
		char brace = document.getChar(braceOffset);
		int index = BRACES.indexOf(brace);
		// Openers sit at even indexes of BRACES with their partners right after, so '{' at 2 pairs
		// with '}' at 3.
		boolean opening = index % 2 == 0;
		char partner = BRACES.charAt(opening ? index + 1 : index - 1);
		int step = opening ? 1 : -1;
		String contentType = contentType(document, braceOffset);
		int depth = 0;
		// Stops at either end of the document; an unbalanced brace gives -1.
		for (int i = braceOffset + step; i >= 0 && i < document.getLength(); i += step) {
			char c = document.getChar(i);
			// Braces of other kinds are ignored, so in "( ] )" the parentheses still match.
			if ((c == brace || c == partner) && contentType.equals(contentType(document, i))) {
				if (c == brace) {
					depth++;
				} else if (depth == 0) {
					return i;
				} else {
					depth--;
				}
			}
		}
		return -1;
	}

	private static String contentType(IDocument document, int offset) throws BadLocationException {
		return TextUtilities.getContentType(document, InstantEditorPlugin.INSTANT_PARTITIONING, offset, false);
	}
}
