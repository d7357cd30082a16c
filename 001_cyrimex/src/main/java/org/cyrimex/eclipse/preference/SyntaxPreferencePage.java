/*
 * Builds a grid-layout preference page bound to the plugin's preference store, offering one color
 * editor and three style checkboxes (underline, bold, italic) for each of eight token categories.
 * Each editor is tied to a string key such as "keyword_color" or "string_bold". The jface base
 * class loads each editor's value from the store after fields are created and writes them back
 * when the page is confirmed. The init method and the three listener callbacks have empty bodies.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.cyrimex.eclipse.InstantEditorPlugin;

public class SyntaxPreferencePage extends FieldEditorPreferencePage
    implements
        IWorkbenchPreferencePage,
        SelectionListener,
        ModifyListener
{
    public SyntaxPreferencePage()
    {
        // GRID arranges each editor's label and control in aligned columns, so the labels line up
        // down the page.
        super(FieldEditorPreferencePage.GRID);
        
        // The store is set before createFieldEditors runs, so every editor added there loads its
        // value from the plugin's store rather than a default one.
        this.setPreferenceStore(InstantEditorPlugin.getDefault().getPreferenceStore());
        
        this.setDescription("Preference page for editing the syntax-highlighting");
    }
    
    /**
     * Returns the same store that the constructor sets. The base page consults this only when no
     * store has been set explicitly, so both paths lead to one store.
     */
    protected IPreferenceStore doGetPreferenceStore()
    {
        return InstantEditorPlugin.getDefault().getPreferenceStore();
    }
    
    /**
     * Each of the eight groups follows one key pattern: "<prefix>_color", "<prefix>_underline",
     * "<prefix>_bold" and "<prefix>_italic". Fields appear on the page in the order they are added
     * here. These keys are plain strings shared with any code that reads the store, so renaming
     * one here disconnects the page from that setting.
     */
    protected void createFieldEditors ()
    {
        //doc comment
        //predefined color for doc comments
        this.addField(new ColorFieldEditor("doc_comment_color","Color for doc-comments",getFieldEditorParent()));
        // A boolean editor stores true or false under its key, and the three style flags for a
        // category are independent of each other, so a category can be bold and italic at once.
        this.addField(new BooleanFieldEditor("doc_comment_underline","Whether doc-comments should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("doc_comment_bold","Whether doc-comments should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("doc_comment_italic","Whether doc-comments should be in italic",getFieldEditorParent()));
        //multiline comment
        //predefined color for multiline comments
        this.addField(new ColorFieldEditor("multiline_comment_color","Color for multiline-comments",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("multiline_comment_underline","Whether multiline-comments should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("multiline_comment_bold","Whether multiline-comments should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("multiline_comment_italic","Whether multiline-comments should be in italic",getFieldEditorParent()));
        //singleline comment
        //predefined color for singleline comments
        this.addField(new ColorFieldEditor("singleline_comment_color","Color for singleline-comments",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("singleline_comment_underline","Whether singleline-comments should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("singleline_comment_bold","Whether singleline-comments should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("singleline_comment_italic","Whether singleline-comments should be in italic",getFieldEditorParent()));
        //keywords
        //predefined color for keywords
        this.addField(new ColorFieldEditor("keyword_color","Color for keywords",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("keyword_underline","Whether keywords should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("keyword_bold","Whether keywords should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("keyword_italic","Whether keywords should be in italic",getFieldEditorParent()));
        //numbers
        //predefined color for numbers
        this.addField(new ColorFieldEditor("number_color","Color for numbers",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("number_underline","Whether numbers should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("number_bold","Whether numbers should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("number_italic","Whether numbers should be in italic",getFieldEditorParent()));
        //strings
        //predefined color for strings
        this.addField(new ColorFieldEditor("string_color","Color for strings",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("string_underline","Whether strings should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("string_bold","Whether strings should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("string_italic","Whether strings should be in italic",getFieldEditorParent()));
        //specials (assignment-arrows)
        //predefined color for specials
        this.addField(new ColorFieldEditor("special_color","Color for assignment-arrows (->)",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("special_underline","Whether assignment-arrows should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("special_bold","Whether assignment-arrows should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("special_italic","Whether assignment-arrows should be in italic",getFieldEditorParent()));
        //default, for stuff which could not be identified
        //predefined color default text
        this.addField(new ColorFieldEditor("default_color","Color for the default text",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("default_underline","Whether default text should be underlined",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("default_bold","Whether default text should be in bold",getFieldEditorParent()));
        this.addField(new BooleanFieldEditor("default_italic","Whether default text should be in italic",getFieldEditorParent()));
    }

    /**
     * Nothing to set up here, because the preference store is already assigned in the constructor.
     */
    public void init(IWorkbench workbench)
    {
        
    }
    /**
     * These callbacks ignore their events. Saving goes through the base page's field editors, not
     * through these methods.
     */
    public void widgetDefaultSelected(SelectionEvent e)
    {
    }
    public void widgetSelected(SelectionEvent e)
    {
    }
    public void modifyText(ModifyEvent e)
    {
    }
}
