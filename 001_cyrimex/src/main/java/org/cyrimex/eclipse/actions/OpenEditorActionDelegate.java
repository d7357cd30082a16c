package org.cyrimex.eclipse.actions;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Opens files in the CyriMex editor that fits them: the config editor for ini files, the AppsWh
 * editor for all others (also for script files whose extension is not registered).
 */
public class OpenEditorActionDelegate implements IObjectActionDelegate {

	private static final String APPSWH_EDITOR_ID = "org.cyrimex.eclipse.editor.AppsWhEditor"; //$NON-NLS-1$
	private static final String CONFIG_EDITOR_ID = "org.cyrimex.eclipse.editor.ConfigEditor"; //$NON-NLS-1$

	private IWorkbenchPart part;
	private ISelection selection;

	/**
	 * Opens the file, or activates the editor already open on it; null if that fails.
	 */
	public static IEditorPart openEditorWithFile(IWorkbenchPage page, IFile file) {
		// Case is ignored, so "INI" also opens the config editor. A file without an extension gets
		// null here and the AppsWh editor.
		String editorId = "ini".equalsIgnoreCase(file.getFileExtension()) ? CONFIG_EDITOR_ID : APPSWH_EDITOR_ID; //$NON-NLS-1$
		try {
			// true activates the editor; an editor already open on the file is reused.
			return IDE.openEditor(page, file, editorId, true);
		} catch (PartInitException e) {
			InstantEditorPlugin.getDefault().log(e);
			return null;
		}
	}

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		this.part = targetPart;
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.selection = selection;
	}

	public void run(IAction action) {
		// Nothing happens until the workbench has supplied a part, and nothing for selections that
		// are not structured.
		if (part == null || !(selection instanceof IStructuredSelection)) {
			return;
		}
		IWorkbenchPage page = part.getSite().getPage();
		for (Iterator<?> it = ((IStructuredSelection) selection).iterator(); it.hasNext();) {
			Object element = it.next();
			// Other elements are skipped. A file that fails to open is logged and the rest still
			// open.
			if (element instanceof IFile) {
				openEditorWithFile(page, (IFile) element);
			}
		}
	}
}
