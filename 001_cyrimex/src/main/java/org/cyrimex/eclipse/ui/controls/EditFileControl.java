/*
 * EditPathControl whose add action opens a file dialog in defaultPath, filtered by the given
 * extension patterns, and appends the chosen path to the list.
 */
package org.cyrimex.eclipse.ui.controls;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;

public class EditFileControl extends EditPathControl {
	private final String[] extensions;

	public EditFileControl(final Composite parent, final String defaultPath, final String header, final String[] extensions) {
		super(parent, defaultPath, header);
		
		this.extensions = extensions;
	}

	public EditFileControl(final Composite parent, final String header, final String[] extensions) {
		this(parent, null, header, extensions);
	}
	
	@Override
	protected void addPressed() {
		final FileDialog fileDlg = new FileDialog(getShell());
		fileDlg.setFilterPath(defaultPath);
		fileDlg.setFilterExtensions(extensions);
		final String path = fileDlg.open();
		// Cancelling returns null and leaves both the list and the listeners untouched. Otherwise
		// the listeners are told after the path is added.
		if (path != null) {
			pathListWidget.add(path);
			informListeners();
		}
	}
}
