package org.cyrimex.eclipse.launch;

import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorPart;

/**
 * Launch shortcut for project launches
 */
public class ProjectLaunchShortcut implements ILaunchShortcut {

	/**
	 * Constructor for ProjectLaunchShortcut.
	 */
	public ProjectLaunchShortcut() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.jface.viewers.ISelection,
	 *      java.lang.String)
	 */
	public void launch(final ISelection selection, final String mode) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.debug.ui.ILaunchShortcut#launch(org.eclipse.ui.IEditorPart,
	 *      java.lang.String)
	 */
	public void launch(final IEditorPart editor, final String mode) {
	}
}
