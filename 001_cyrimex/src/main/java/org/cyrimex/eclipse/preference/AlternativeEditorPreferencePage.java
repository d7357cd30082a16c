/*
 * Offers one dropdown of the programs the operating system reports and saves the chosen program's
 * name under alternative_editor in the plugin's preference store, which the field editor reads
 * when the page opens and writes on apply or OK.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.program.Program;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class AlternativeEditorPreferencePage extends FieldEditorPreferencePage
		implements IWorkbenchPreferencePage {
	
	public AlternativeEditorPreferencePage() {
		super();
		setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
		setDescription("Preference page for setting an alternative editor of your choice.");
	}
	
	public void init(IWorkbench workbench) {
	}
	
	protected void createFieldEditors() {
		Program[] programs = Program.getPrograms();
		String[][] programNames = new String[programs.length][2];
		// Each row is a label/value pair, and both are the program name, so the name shown is also
		// the string stored; with no registered programs the combo offers no choice.
		for (int i=0; i<programs.length; i++) {
			programNames[i][0] = programs[i].getName();
			programNames[i][1] = programs[i].getName();
		}
		addField(
	        new ComboFieldEditor("alternative_editor","Select the alternative editor of your choice",programNames,getFieldEditorParent()));
	}
	
}
