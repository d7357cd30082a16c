/*
 * Writes the default value of every setting into the editor plugin's preference store, pairing
 * each key from PreferenceConstants with its DEFAULT_ constant. Eclipse's preference runtime calls
 * initializeDefaultPreferences on subclasses of AbstractPreferenceInitializer. The values go into
 * the default layer only: a value the user has saved still wins, and restoring defaults falls back
 * to what is set here. Colours pass through PreferenceConverter, which turns an RGB into a string
 * entry; booleans, ints and strings use the store's typed setDefault overloads. Outline format
 * flags come from the FormatProperty enum of the outline page, one key per enum value, not from
 * PreferenceConstants.
 */
package org.cyrimex.eclipse.preference;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceConverter;
import org.cyrimex.eclipse.InstantEditorPlugin;
import org.cyrimex.eclipse.outline.InstantContentOutlinePage;

/**
 * Has no fields; all state lives in the plugin's preference store. Running the method again
 * rewrites the same defaults and leaves saved user values untouched.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {

	/**
	 * A key given no default here reads back as the store's type fallback: false, 0 or an empty
	 * string. Any key added to PreferenceConstants therefore needs a matching setDefault line in
	 * this method.
	 */
	public void initializeDefaultPreferences() {
		// All defaults go into this one store. Code that reads these settings must use the same
		// store, or it will not see the defaults set here.
		final IPreferenceStore store = InstantEditorPlugin.getDefault().getPreferenceStore();

		/* default color preferences
		 * --------------------------------------------------------------------------
		 */
		PreferenceConverter.setDefault(store, PreferenceConstants.DOC_COMMENT_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_DOC_COMMENT_COLOR);
		// PreferenceConverter stores each RGB as a string entry, so colours must be read back with
		// PreferenceConverter.getColor, not parsed by hand from getString.
		PreferenceConverter.setDefault(store, PreferenceConstants.MULTI_LINE_COMMENT_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_MULTI_LINE_COMMENT_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.SINGLE_LINE_COMMENT_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_SINGLE_LINE_COMMENT_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.KEYWORD_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_KEYWORD_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.BRACE_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_BRACE_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.STRING_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_STRING_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.ACCESS_PATH_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_ACCESS_PATH_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.NUMBER_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_NUMBER_COLOR);
		// DEFAULT and SPECIAL are written in the reverse of their order in PreferenceConstants.
		// The order has no effect because every call writes a different key.
		PreferenceConverter.setDefault(store, PreferenceConstants.DEFAULT_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_DEFAULT_COLOR);
		PreferenceConverter.setDefault(store, PreferenceConstants.SPECIAL_COLOR_PREFERENCE, PreferenceConstants.DEFAULT_SPECIAL_COLOR);

		/* default underline preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.DOC_COMMENT_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_DOC_COMMENT_UNDERLINE);
		// A default of false matches what getBoolean already returns for an unknown key. These
		// lines matter once a DEFAULT_ constant is switched to true, and they keep every style key
		// listed in one place.
		store.setDefault(PreferenceConstants.MULTI_LINE_COMMENT_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_MULTI_LINE_COMMENT_UNDERLINE);
		store.setDefault(PreferenceConstants.SINGLE_LINE_COMMENT_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_SINGLE_LINE_COMMENT_UNDERLINE);
		store.setDefault(PreferenceConstants.KEYWORD_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_KEYWORD_UNDERLINE);
		store.setDefault(PreferenceConstants.BRACE_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_BRACE_UNDERLINE);
		store.setDefault(PreferenceConstants.STRING_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_STRING_UNDERLINE);
		store.setDefault(PreferenceConstants.ACCESS_PATH_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_ACCESS_PATH_UNDERLINE);
		store.setDefault(PreferenceConstants.NUMBER_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_NUMBER_UNDERLINE);
		store.setDefault(PreferenceConstants.SPECIAL_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_SPECIAL_UNDERLINE);
		store.setDefault(PreferenceConstants.DEFAULT_UNDERLINE_PREFERENCE, PreferenceConstants.DEFAULT_DEFAULT_UNDERLINE);

		/* default bold preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.DOC_COMMENT_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_DOC_COMMENT_BOLD);
		// Bold defaults use the same boolean overload, one call per token category, matching the
		// ten categories of the colour group.
		store.setDefault(PreferenceConstants.MULTI_LINE_COMMENT_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_MULTI_LINE_COMMENT_BOLD);
		store.setDefault(PreferenceConstants.SINGLE_LINE_COMMENT_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_SINGLE_LINE_COMMENT_BOLD);
		store.setDefault(PreferenceConstants.KEYWORD_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_KEYWORD_BOLD);
		store.setDefault(PreferenceConstants.BRACE_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_BRACE_BOLD);
		store.setDefault(PreferenceConstants.STRING_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_STRING_BOLD);
		store.setDefault(PreferenceConstants.ACCESS_PATH_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_ACCESS_PATH_BOLD);
		store.setDefault(PreferenceConstants.NUMBER_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_NUMBER_BOLD);
		store.setDefault(PreferenceConstants.SPECIAL_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_SPECIAL_BOLD);
		store.setDefault(PreferenceConstants.DEFAULT_BOLD_PREFERENCE, PreferenceConstants.DEFAULT_DEFAULT_BOLD);

		/* default italic preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.DOC_COMMENT_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_DOC_COMMENT_ITALIC);
		// The italic group completes the four style settings for each of the ten categories.
		// Leaving out a category here would only show up once its default constant turned true.
		store.setDefault(PreferenceConstants.MULTI_LINE_COMMENT_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_MULTI_LINE_COMMENT_ITALIC);
		store.setDefault(PreferenceConstants.SINGLE_LINE_COMMENT_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_SINGLE_LINE_COMMENT_ITALIC);
		store.setDefault(PreferenceConstants.KEYWORD_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_KEYWORD_ITALIC);
		store.setDefault(PreferenceConstants.BRACE_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_BRACE_ITALIC);
		store.setDefault(PreferenceConstants.STRING_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_STRING_ITALIC);
		store.setDefault(PreferenceConstants.ACCESS_PATH_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_ACCESS_PATH_ITALIC);
		store.setDefault(PreferenceConstants.NUMBER_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_NUMBER_ITALIC);
		store.setDefault(PreferenceConstants.SPECIAL_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_SPECIAL_ITALIC);
		store.setDefault(PreferenceConstants.DEFAULT_ITALIC_PREFERENCE, PreferenceConstants.DEFAULT_DEFAULT_ITALIC);

		/* default folding preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.MESSAGE_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MESSAGE_FOLDING_PREFERENCE);
		// These folding defaults are true, so unlike the style flags they change what getBoolean
		// returns compared with an unset key. Removing a line would make that fold kind read as
		// false.
		store.setDefault(PreferenceConstants.MODULE_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MODULE_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.WIDGET_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_WIDGET_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.DECLARATIONS_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_DECLARATIONS_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.BLOCK_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_BLOCK_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.WIDGET_ACTION_LIST_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_WIDGET_ACTION_LIST_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.MODULE_ACTION_LIST_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MODULE_ACTION_LIST_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.DICTIONARY_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_DICTIONARY_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.MACRO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MACRO_FOLDING_PREFERENCE);
		
		/* default automatic folding preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.MESSAGE_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MESSAGE_AUTO_FOLDING_PREFERENCE);
		// Auto-folding defaults are written separately from the folding defaults above. Top and
		// sub macro get their own entries even though the folding group uses a single macro key.
		store.setDefault(PreferenceConstants.MODULE_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MODULE_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.WIDGET_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_WIDGET_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.DECLARATIONS_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_DECLARATIONS_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.BLOCK_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_BLOCK_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.WIDGET_ACTION_LIST_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_WIDGET_ACTION_LIST_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.MODULE_ACTION_LIST_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_MODULE_ACTION_LIST_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.DICTIONARY_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_DICTIONARY_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.TOP_MACRO_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_TOP_MACRO_AUTO_FOLDING_PREFERENCE);
		store.setDefault(PreferenceConstants.SUB_MACRO_AUTO_FOLDING_PREFERENCE, PreferenceConstants.DEFAULT_SUB_MACRO_AUTO_FOLDING_PREFERENCE);
		
		/* default alternative editor preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.ALTERNATIVE_EDITOR_PREFERENCE, PreferenceConstants.DEFAULT_ALTERNATIVE_EDITOR);

		/* default outline preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.SYNC_EDITOR_AND_OUTLINE_PREFERENCE, PreferenceConstants.DEFAULT_SYNC_EDITOR_AND_OUTLINE);
		// The sort default is false and the sync default true. Both are plain boolean entries
		// under the outline page's keys.
		store.setDefault(PreferenceConstants.SORT_OUTLINE_PREFERENCE, PreferenceConstants.DEFAULT_SORT_OUTLINE);
		
		// Each FormatProperty value gets a default of false under the key returned by
		// getDescpription(). A new enum constant therefore gets a default without touching this
		// method. Its description must differ from every other key written here, or the two
		// settings would share one store entry and the later setDefault would decide its default.
		for (final InstantContentOutlinePage.FormatProperty property : InstantContentOutlinePage.FormatProperty.values()) {
			store.setDefault(property.getDescpription(), false);
		}

		/* default formatting (page preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.SHIFT_LENGTH_PREFERENCE, PreferenceConstants.DEFAULT_SHIFT_LENGTH);

		/* default partition preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.STRING_PARTITION_PREFERENCE, PreferenceConstants.DEFAULT_STRING_PARTITION);
		// Both partition defaults are false, taken from their DEFAULT_ constants.
		store.setDefault(PreferenceConstants.COMMENT_PARTITION_PREFERENCE, PreferenceConstants.DEFAULT_COMMENT_PARTITION);
		
		/* default reconciler (page preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.PARSING_PREFERENCE, PreferenceConstants.NO_PARSING);
		// The parsing mode is a String with no dedicated DEFAULT_ constant, so NO_PARSING is
		// passed directly. Readers use getString and compare the result against the mode
		// constants.
		store.setDefault(PreferenceConstants.RECONCILING_PREFERENCE, PreferenceConstants.DEFAULT_RECONCILING);

		/* default annotations (page preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.COMMAND_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_COMMAND_SCANNER_PREFERENCE);
		// All seven scanner defaults are true. A scanner whose line is left out here would read
		// false and start disabled.
		store.setDefault(PreferenceConstants.SETFORMAT_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_SETFORMAT_SCANNER_PREFERENCE);
		store.setDefault(PreferenceConstants.ATTACH_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_ATTACH_SCANNER_PREFERENCE);
		store.setDefault(PreferenceConstants.IMAGE_FILENAME_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_IMAGE_FILENAME_SCANNER_PREFERENCE);
		store.setDefault(PreferenceConstants.EMTPY_CASE_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_EMTPY_CASE_SCANNER_PREFERENCE);
		store.setDefault(PreferenceConstants.WIDGET_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_WIDGET_SCANNER_PREFERENCE);
		store.setDefault(PreferenceConstants.PROVIDE_USE_SCANNER_PREFERENCE, PreferenceConstants.DEFAULT_PROVIDE_USE_SCANNER_PREFERENCE);

		/* default artificial intelligence (page preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.ANALYSE_WIDGETS_PREFERENCE, PreferenceConstants.DEFAULT_ANALYSE_WIDGETS_PREFERENCE);
		// The tolerance threshold, like the debug port below it, is written with the int overload.
		// Callers must read both with getInt.
		store.setDefault(PreferenceConstants.TOLERANCE_THRESHOLD_PREFERENCE, PreferenceConstants.DEFAULT_TOLERANCE_THRESHOLD_PREFERENCE);

		/* default debugging (page preferences
		 * --------------------------------------------------------------------------
		 */
		store.setDefault(PreferenceConstants.DEBUG_PORT_PREFERENCE, PreferenceConstants.DEFAULT_DEBUG_PORT);
	}

}
