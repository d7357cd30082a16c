/*
 * Shows one integer field, stored in the plugin's preference store under tab_width, that sets how
 * many spaces the shift action inserts or removes.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class InstantEditorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public InstantEditorPreferencePage() {
		super();
		setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
		setDescription("Preference page for editing the shift-length");
	}
	
	public void init(IWorkbench workbench) {
	}
	
	protected void createFieldEditors() {
		// Input must be a whole number that is non-negative under the editor's default range;
		// otherwise the page is invalid and cannot be saved.
		addField(
		        new IntegerFieldEditor("tab_width","Spaces inserted or deleted when using the shiftig-action",getFieldEditorParent()));
	}
}
