/*
 * Looks up the breakpoints of the IV debug model, matches them against the edited file and the
 * selection's start line through their markers, and adds a new breakpoint only when that pass
 * removed nothing.
 */
package org.cyrimex.eclipse.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IBreakpointManager;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.TextSelection;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.debug.CyriMexBreakpoint;
import org.cyrimex.eclipse.debug.model.IVDebugElement;
import org.cyrimex.eclipse.editor.AppsWhEditor;

/**
 * Removes the CyriMex breakpoints on the selection's line of the edited file, or, if there are
 * none, sets one at the selection.
 */
public class InstantToggleBreakpointAction extends Action {

	private final AppsWhEditor editor;
	private final TextSelection selection;

	public InstantToggleBreakpointAction(AppsWhEditor editor, TextSelection selection) {
		super("Toggle Breakpoint");
		this.editor = editor;
		this.selection = selection;
		// The enabled state is fixed here; run checks the same conditions again because the
		// editor's file may differ by then.
		setEnabled(editor.getCurrentFile() != null && selection != null);
	}

	public void run() {
		IFile file = editor.getCurrentFile();
		if (file == null || selection == null) {
			return;
		}
		IBreakpointManager manager = DebugPlugin.getDefault().getBreakpointManager();
		int line = selection.getStartLine();
		try {
			boolean removed = false;
			for (IBreakpoint breakpoint : manager.getBreakpoints(IVDebugElement.MODEL_ID)) {
				IMarker marker = breakpoint.getMarker();
				// Both the marker's resource and its stored line number must agree; breakpoints of
				// other files are left alone.
				if (marker != null && file.equals(marker.getResource())
						&& marker.getAttribute(IMarker.LINE_NUMBER, -1) == line) {
					// Every matching breakpoint is removed, not just the first, and true also
					// deletes its marker.
					manager.removeBreakpoint(breakpoint, true);
					removed = true;
				}
			}
			if (!removed) {
				manager.addBreakpoint(new CyriMexBreakpoint(file, selection));
			}
		} catch (CoreException e) {
			InstantEditorPlugin.getDefault().log(e);
		}
	}
}
