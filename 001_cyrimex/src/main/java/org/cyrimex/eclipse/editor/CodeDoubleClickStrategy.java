package org.cyrimex.eclipse.editor;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultTextDoubleClickStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.actions.InstantMatchBraceAction;

public class CodeDoubleClickStrategy extends DefaultTextDoubleClickStrategy {
    /**
     * A command selection wins first; otherwise a brace at or just before the offset selects the
     * bracketed area; otherwise the region is empty.
     */
    protected IRegion findWord(IDocument document, int offset) {
        // try to see if part of a command and if so select
        // the entire command
        TextSelection selection =
                CyriMexWordFinder.getCommandSelection(document, new TextSelection(offset, 0));
        if (selection.getLength() != 0) {
            return new Region(selection.getOffset(), selection.getLength());
        }
        try {
            // check to see if on a brace
            int tempOffset = offset;
            // The first test reads the character at the offset and the second the one before it;
            // the post-decrements leave tempOffset + 1 pointing at the brace that matched.
            if (isBrace(document.get(tempOffset--, 1).charAt(0))
                    || isBrace(document.get(tempOffset--, 1).charAt(0))) {
                // over a brace or next to a brace
                TextSelection braceSelection =
                        InstantMatchBraceAction.getSelectionOverBraceArea(document, tempOffset + 1);
                return new Region(braceSelection.getOffset(), braceSelection.getLength());
            }
        } catch (BadLocationException ble) {
            InstantEditorPlugin.getDefault().log(ble);
        }
        // if all fails, return an empty region at the offset
        return new Region(offset, 0);
    }

    private boolean isBrace(char brace) {
        switch (brace) {
        case '(':
        case ')':
        case '{':
        case '}':
        case '[':
        case ']':
            return true;
        default:
            return false;
        }
    }
}
