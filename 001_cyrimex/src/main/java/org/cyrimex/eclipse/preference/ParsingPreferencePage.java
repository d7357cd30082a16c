/*
 * Collects the parser's settings: a parsing mode chosen by radio buttons, on/off switches for
 * reconciling, several scanners and a widget collector, and an integer tolerance threshold. All
 * values live in the plugin's preference store, loaded when the page opens and stored on apply or
 * OK.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

/**
 * Preference-page for the parser
 */
public class ParsingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public ParsingPreferencePage() {
		super();
		setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
	}
	
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Each radio row pairs a label with the string stored under parsing, so the saved value is one
	 * of none, file, family or background; the buttons sit in one column inside a surrounding
	 * group box.
	 */
	protected void createFieldEditors() {
		// parsing-mode
		addField(
		        new RadioGroupFieldEditor(
		        		"parsing",
		        		"Parsing-mode", 1,
		        		new String[][] {
		        				{"No parsing at all","none"},
		        				{"Single-file parsing","file"},
		        				{"Family parsing","family"},
		        				{"Background-parsing","background"}},
		        				getFieldEditorParent(),
		        				true));
		// reconciling
		addField(new BooleanFieldEditor("reconciling","Reconciling",getFieldEditorParent()));
		
		// command-scanner
		addField(new BooleanFieldEditor("command_scanner","Command-scanning",getFieldEditorParent()));
		addField(new BooleanFieldEditor("setformat_scanner","SetFormat-scanning",getFieldEditorParent()));
		addField(new BooleanFieldEditor("attach_scanner","Attach-scanning",getFieldEditorParent()));
		addField(new BooleanFieldEditor("image_filname_scanner","Scanning for image-filenames",getFieldEditorParent()));
		addField(new BooleanFieldEditor("empty_case_scanner","Scanning for empty case-statements",getFieldEditorParent()));
		// widget-scanners
		addField(new BooleanFieldEditor("widget_scanner","Inspecting widgets",getFieldEditorParent()));
		addField(new BooleanFieldEditor("provide_use_scanner","Inspecting use-statments",getFieldEditorParent()));
		// widget-collector & tolerance-threshold
		addField(new BooleanFieldEditor("redesign_collector","Analyse widgets",getFieldEditorParent()));
		// Whole numbers from 0 upward are accepted; any other input marks the page invalid until
		// it is corrected.
		addField(new IntegerFieldEditor("tolerance_threshold","Minimal distance between widgets to be considered similar",getFieldEditorParent()));
	}
}
