/*
 * Turns one selection into a per-line edit loop: it reads the indent width from the preferences,
 * finds the range of touched lines, then inserts or strips leading blanks line by line inside one
 * compound change of the document's undo manager.
 */
package org.cyrimex.eclipse.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.text.undo.DocumentUndoManagerRegistry;
import org.eclipse.text.undo.IDocumentUndoManager;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.editor.CyrimexEditor;
import org.cyrimex.eclipse.preference.PreferenceConstants;

/**
 * Shifts every line touched by the selection right, inserting as many spaces as the preference
 * "tab_width" gives, or left, removing up to that many leading blanks; one undo step.
 */
public class InstantShiftAction extends Action {

	private final IDocument document;
	private final TextSelection selection;
	private final boolean right;

	public InstantShiftAction(IDocument document, TextSelection selection, boolean right) {
		super(right ? "Shift Right" : "Shift Left");
		this.document = document;
		this.selection = selection;
		this.right = right;
	}

	public void run() {
		if (document == null || selection == null) {
			return;
		}
		int width = InstantEditorPlugin.getDefault().getPreferenceStore()
				.getInt(PreferenceConstants.SHIFT_LENGTH_PREFERENCE);
		IDocumentUndoManager undoManager = DocumentUndoManagerRegistry.getDocumentUndoManager(document);
		if (undoManager != null) {
			// Groups the line edits so that a single undo reverts the whole shift instead of one
			// line at a time.
			undoManager.beginCompoundChange();
		}
		try {
			int firstLine = document.getLineOfOffset(selection.getOffset());
			int end = selection.getOffset() + selection.getLength();
			int lastLine = document.getLineOfOffset(end);
			// A selection that ends at the start of a line does not touch that line.
			if (lastLine > firstLine && document.getLineOffset(lastLine) == end) {
				lastLine--;
			}
			for (int line = firstLine; line <= lastLine; line++) {
				// Read inside the loop because each replace moves the offsets of later lines; line
				// numbers stay valid since no delimiter is touched.
				IRegion region = document.getLineInformation(line);
				if (right) {
					document.replace(region.getOffset(), 0, CyrimexEditor.buildWhitespaces(width));
				} else {
					int blanks = 0;
					// Counting stops at width, at the line's end (the region excludes the
					// delimiter) or at the first non-blank; with width 4, "\t  x" loses three
					// characters, the tab counting as one.
					while (blanks < width && blanks < region.getLength()
							&& Character.isWhitespace(document.getChar(region.getOffset() + blanks))) {
						blanks++;
					}
					document.replace(region.getOffset(), blanks, "");
				}
			}
		} catch (BadLocationException e) {
			InstantEditorPlugin.getDefault().log(e);
		} finally {
			if (undoManager != null) {
				// In finally, so the compound change is closed even when a bad offset ends the
				// loop early.
				undoManager.endCompoundChange();
			}
		}
	}
}
