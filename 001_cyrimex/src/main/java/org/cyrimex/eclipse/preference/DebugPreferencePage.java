/*
 * Shows one integer field for the key debug_port in the plugin's preference store, loaded when the
 * page opens and saved on apply or OK.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class DebugPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public DebugPreferencePage() {
		super();
		setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
		setDescription("Preference page for editing the debug-port");
	}
	
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * JFace calls this only when no store has been set yet, and it returns the same plugin store
	 * the constructor already assigns.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return InstantEditorPlugin.getDefault().getPreferenceStore();
	}
	
	protected void createFieldEditors() {
		// Non-numeric or negative input marks the page invalid, so such a port cannot be saved.
		addField(
		        new IntegerFieldEditor("debug_port","The port on which to search for classix-servers",getFieldEditorParent()));
	}

}
