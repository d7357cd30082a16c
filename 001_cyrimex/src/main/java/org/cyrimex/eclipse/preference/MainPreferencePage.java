/*
 * Provides a preference page with an empty composite as its body; it sets no preference store and
 * adds no controls, so it saves nothing.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class MainPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	protected Control createContents(Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
	
	public void init(IWorkbench workbench) {
	}
}
