/*
 * Lays out a grid of checkboxes that turn folding on or off for each kind of editor element and,
 * separately, set whether each kind starts folded. Every value is a boolean in the plugin's
 * preference store, loaded when the page opens and written on apply or OK. Each key string is the
 * stored preference name, so code reading these settings must use the same spelling.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class FoldingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
	
	public FoldingPreferencePage() {
		// GRID places the field editors in a shared multi-column grid layout instead of the
		// default flat one.
		super(GRID);
		setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
		setDescription("Preference page for editing the editor's folding-behaviour");
	}

	/**
	 * JFace calls this only when no store has been set yet, and it returns the same plugin store
	 * the constructor already assigns.
	 */
	protected IPreferenceStore doGetPreferenceStore() {
		return InstantEditorPlugin.getDefault().getPreferenceStore();
	}

	public void init(IWorkbench workbench) {
	}
	
	/**
	 * The first nine keys end in _fold and the next ten in _autofold; procedures have one fold
	 * switch but two autofold switches, top_macro_autofold and sub_macro_autofold, so the two
	 * groups do not pair one to one.
	 */
	protected void createFieldEditors() {
//		fields offering turning folding on/off for certain elements
		addField(
		        new BooleanFieldEditor("message_fold","Whether message implementation should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("module_fold","Whether modules as whole should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("widget_fold","Whether widgets should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("declarations_fold","Whether blocks of declarations should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("block_fold","Whether vectors and blocks of code should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("widget_actionlist_fold","Whether actionlists of widgets should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("module_actionlist_fold","Whether actionlists of modules should be foldable", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("dictionary_fold","Whether dictionary statements should be foldable", getFieldEditorParent()));
		// The key says macro while the label says procedure; the label is only what the user sees,
		// and the key is what gets stored.
		addField(
		        new BooleanFieldEditor("macro_fold","Whether procedure implementation should be foldable", getFieldEditorParent()));
//		fields offering turning automatic folding on/off for certain elements
		addField(
		        new BooleanFieldEditor("message_autofold","Whether message implementation should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("module_autofold","Whether modules as whole should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("widget_autofold","Whether widgets should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("declarations_autofold","Whether blocks of declarations should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("block_autofold","Whether vectors and blocks of code should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("widget_actionlist_autofold","Whether actionlists of widgets should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("module_actionlist_autofold","Whether actionlists of modules should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("dictionary_autofold","Whether dictionary statements should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("top_macro_autofold","Whether top-level procedure implementation should be automatically folded", getFieldEditorParent()));
		addField(
		        new BooleanFieldEditor("sub_macro_autofold","Whether sub-level procedure implementation should be automatically folded", getFieldEditorParent()));
	}
	
}
