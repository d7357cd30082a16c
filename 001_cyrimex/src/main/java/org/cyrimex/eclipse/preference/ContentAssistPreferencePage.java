/*
 * Shows two checkboxes whose boolean values are kept in the plugin's preference store under
 * string_partition and comment_partition; the field editors load them when the page opens and
 * store them on apply or OK.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class ContentAssistPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public ContentAssistPreferencePage() {
		super();
		setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
		setDescription("Preference page for content-assist-specific details");
	}
	
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Fields appear in the order they are added, and the default constructor's flat layout stacks
	 * them one per row.
	 */
	protected void createFieldEditors() {
		addField(
				new BooleanFieldEditor(
						"string_partition",
						"Choose whether string-partition should be searched for",
						getFieldEditorParent()));
		addField(
				new BooleanFieldEditor(
						"comment_partition",
						"Choose whether comment-partition should be searched for",
						getFieldEditorParent()));
	}
}
